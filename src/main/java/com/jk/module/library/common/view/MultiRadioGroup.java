/*
 * Keeps single selection across RadioButtons placed directly in the group or one level down inside
 * ConstraintLayout children. When a ConstraintLayout is added, each RadioButton inside it gets a
 * touch handler that checks it on lift, unchecks every other button the two-level scan finds, and
 * reports to the listener stored here.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 支持RadioButton嵌套在ConstraintLayout中的RadioGroup，所有RadioButton之间保持单选
 * <p>使用方法：重写 {@link RadioGroup} 里的addView方法，逐个拿到子View进行包装，替换监听方法<p/>
 */

public class MultiRadioGroup extends RadioGroup {

    /**
     * Held here instead of being passed to the base class, so only the touch handler set up in
     * addView invokes it.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public MultiRadioGroup(Context context) {
        super(context);
    }

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only RadioButtons already inside the ConstraintLayout at this moment are wired; buttons
        // added to it later, or nested deeper, get no handler.
        if (child instanceof ConstraintLayout) {
            ConstraintLayout group = (ConstraintLayout) child;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = group.getChildAt(i);
                if (v instanceof RadioButton) {
                    final RadioButton radioButton = (RadioButton) v;
                    //拦截默认的点击事件，使用OnTouch事件
                    radioButton.setOnTouchListener((view, motionEvent) -> {
                        // Every touch event is consumed, so the button's own click toggling never
                        // runs; only ACTION_UP selects, and a press dragged off the button still
                        // selects on lift.
                        if (motionEvent.getAction() != MotionEvent.ACTION_UP) return true;
                        //将点中的radioButton设置为选中
                        radioButton.setChecked(true);
                        checkRadioButton(radioButton);
                        if (mOnCheckedChangeListener != null)
                            mOnCheckedChangeListener.onCheckedChanged(MultiRadioGroup.this,
                                    radioButton.getId());
                        return true;
                    });
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * 将除选中项以外的RadioButton设为未选中
     */
    private void checkRadioButton(RadioButton radioButton) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof RadioButton) {
                // Compared by reference, so the tapped button keeps its checked state whichever of
                // the two levels it lives on.
                if (view != radioButton)
                    ((RadioButton) view).setChecked(false);
            } else if (view instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                int countChild = constraintLayout.getChildCount();
                for (int j = 0; j < countChild; j++) {
                    View child = constraintLayout.getChildAt(j);
                    if (child instanceof RadioButton) {
                        RadioButton rb = (RadioButton) child;
                        if (rb != radioButton)
                            rb.setChecked(false);
                    }
                }
            }

        }
    }

}
