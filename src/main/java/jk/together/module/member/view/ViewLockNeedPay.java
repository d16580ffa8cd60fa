/*
 * A relative layout that inflates a title and description text pair, fills them from the
 * LockNeedPay XML attributes at construction and lets set replace them later.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import jk.together.R;

public class ViewLockNeedPay extends RelativeLayout {
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_desc;

    public ViewLockNeedPay(Context context) {
        super(context);
        init(null);
    }

    public ViewLockNeedPay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewLockNeedPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_lock_need_pay, this);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);

        // With null attrs, as from the one-argument constructor, both strings come back null and
        // the texts start empty.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LockNeedPay);
        // Index 1 feeds the title and index 0 the description, following the entry order of the
        // LockNeedPay styleable, so reordering those entries swaps the texts.
        String title = a.getString(1);
        String desc = a.getString(0);

        a.recycle();

        set(title, desc);
    }

    public void set(String title, String desc) {
        tv_title.setText(title);
        tv_desc.setText(desc);
    }
}
