/*
 * Lays out radio buttons left to right, wrapping to a new row when the next one would not fit,
 * with an 8dp gap between buttons and between rows. Single choice is kept by a listener on each
 * button rather than by RadioGroup, and options are found by their text. onMeasure and onLayout
 * apply the same wrapping rule, so the measured height matches where children are placed.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jk.module.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可换行的单选组
 * - addAll 按顺序添加选项，一行放不下时换到下一行
 * - 同一时间只有一个选项被选中
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * 8dp in pixels, used as both the horizontal gap and the row gap.
     */
    private final int mSpacing;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    /**
     * Adds the options after any buttons already present; nothing is cleared first.
     */
    public void addAll(List<String> values) {
        for (String value : values) {
            RadioButton button = new RadioButton(getContext());
            button.setText(value);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
            button.setTextColor(getResources().getColor(R.color.text_333, null));
            // Checking one option unchecks all the others.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Unchecking the others fires their listeners with isChecked false, which do
                // nothing, so the loop does not recurse.
                if (isChecked) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (child != buttonView && child instanceof RadioButton) {
                            ((RadioButton) child).setChecked(false);
                        }
                    }
                }
            });
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Checks the option whose text equals value; a value that matches none leaves all unchecked.
     */
    public void setItemChecked(String value) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(TextUtils.equals(((RadioButton) child).getText(), value));
            }
        }
    }

    /**
     * Returns an empty list when no option is checked.
     */
    public List<String> getCheckedValues() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton && ((RadioButton) child).isChecked()) {
                values.add(((RadioButton) child).getText().toString());
            }
        }
        return values;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every child goes on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row's first child never wraps, even if it is wider than the room. Example: with
            // 300 pixels of room, a 24-pixel gap and children 120 wide, the third child needs 264
            // + 24 + 120 = 408 > 300, so it starts row two.
            if (lineWidth > 0 && !unbounded && lineWidth + mSpacing + w > maxWidth) {
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is added here, since the loop only adds a row's height when leaving it.
        height += lineHeight;
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Room comes from the actual bounds; x already includes the gap after the previous child,
        // so x + w > maxRight is the same test as lineWidth + mSpacing + w > maxWidth in
        // onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Row height is the tallest child in the row, and children are top-aligned within it.
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
