/*
 * Custom action bar whose single title button shows the title and a leading back icon. The
 * constructors inflate the layout and apply the styled attributes for icon, title and title color.
 * A click on that button runs onBackListener when one is set, and otherwise finishes the hosting
 * Activity.
 */
package com.jk.module.library.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;

public class ViewActionBar extends ConstraintLayout {

    private AppCompatButton btnTitle;

    public View.OnClickListener onBackListener;

    public ViewActionBar(Context context) {
        super(context);
        init(null);
    }

    public ViewActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Must run before any setter, because each setter writes to btnTitle, which only exists once
     * the layout is inflated. With null attrs, as from the one-argument constructor, the icon
     * falls back to ic_action_back and the color to text_333.
     */
    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_actionbar, this);
        btnTitle = findViewById(R.id.btn_title);
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ViewActionbar);
        setBackIconRes(attr.getResourceId(R.styleable.ViewActionbar_vab_icon_back, R.drawable.ic_action_back));
        setTitle(attr.getString(R.styleable.ViewActionbar_vab_title));
        setTitleTextColor(attr.getColor(R.styleable.ViewActionbar_vab_title_color, getResources().getColor(R.color.text_333)));
        attr.recycle();

        // The listener is read at click time, so setOnBackListener may be called after
        // construction. With no listener and a context that is not an Activity, the click does
        // nothing.
        btnTitle.setOnClickListener((v) -> {
            if (onBackListener != null) {
                onBackListener.onClick(v);
            } else {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        btnTitle.setText(Common.doNullStr(title));
    }

    public void setTitleTextColor(int color) {
        btnTitle.setTextColor(color);
    }

    public void setBackIconRes(int drawableBack) {
        // Places the drawable at the start side, which follows layout direction; a resource id of
        // 0 clears the icon.
        btnTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableBack, 0, 0, 0);
    }

    public void setOnBackListener(OnClickListener listener) {
        this.onBackListener = listener;
    }
}
