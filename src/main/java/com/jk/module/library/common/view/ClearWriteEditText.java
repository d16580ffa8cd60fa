/*
 * An EditText whose end compound drawable becomes a clear button while the field has focus and
 * holds text. Text changes and focus changes each recompute that state, and a tap released over
 * the button empties the field, which through the text watcher hides the button again.
 */
package com.jk.module.library.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.jk.module.library.R;

/**
 * 带清除按钮的输入框
 * - 有焦点且有内容时，右侧显示清除按钮，点击清空内容
 */
public class ClearWriteEditText extends AppCompatEditText {

    private final Drawable mClearDrawable;

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        // Passing the editTextStyle attribute keeps the platform EditText look for views inflated
        // from layouts.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = getResources().getDrawable(R.drawable.libviews_ic_clear, null);
        // setCompoundDrawablesRelative uses the bounds already set on the drawable, so they are
        // set to its intrinsic size once here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(hasFocus() && s.length() > 0);
            }
        });
        // The button starts hidden until focus and text arrive.
        showClear(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Editable text = getText();
        showClear(focused && text != null && text.length() > 0);
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot changes; start, top and bottom drawables set elsewhere are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that ends on the clear button (the area right of the text) empties the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The hit area is the drawable's width measured in from the right padding edge, at any
            // height.
            int clearStart = getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth();
            if (event.getX() >= clearStart && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                // Consuming the release keeps the base class from also handling this tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
