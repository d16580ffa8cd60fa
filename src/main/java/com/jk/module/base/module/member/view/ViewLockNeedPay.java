/*
 * Custom RelativeLayout that inflates a layout with two text views and shows a title and a
 * description. The text comes either from the lnp_title and lnp_desc XML attributes at
 * construction or later from set. The two shorter constructors chain to the three-argument one, so
 * inflating and finding the views happens once per instance.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;

/**
 * 自定义view
 */
public class ViewLockNeedPay extends RelativeLayout {

    private final AppCompatTextView tv_title;
    private final AppCompatTextView tv_desc;

    public ViewLockNeedPay(Context context) {
        this(context, null);
    }

    public ViewLockNeedPay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLockNeedPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout has to be inflated into this view before the findViewById calls below,
        // because both text views come from it.
        inflate(getContext(), R.layout.view_lock_need_pay, this);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        // attrs is null when the view is built in code, so the texts stay as the layout defines
        // them until set is called.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LockNeedPay);
            String title = typedArray.getString(R.styleable.LockNeedPay_lnp_title);
            String desc = typedArray.getString(R.styleable.LockNeedPay_lnp_desc);
            // Both strings are already read, so the TypedArray can be recycled before set runs; an
            // attribute left out gives null.
            typedArray.recycle();
            set(title, desc);
        }
    }

    public void set(String title, String desc) {
        tv_title.setText(title);
        tv_desc.setText(desc);
    }
}
