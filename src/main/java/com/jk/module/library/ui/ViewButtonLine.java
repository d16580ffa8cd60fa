/*
 * Reusable list row that inflates a layout with a title, a description, a leading icon, a trailing
 * arrow and a bottom divider. When XML attributes are present, the constructor reads them with
 * defaults and applies them through the same public setters callers use later. The divider is only
 * reachable during construction. It can be hidden or given a left margin there and nowhere else.
 * Text sizes are handled in pixels throughout, so getDimension values pass straight to the text
 * views. The icon uses -1 as a "no icon" value.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;

public class ViewButtonLine extends ConstraintLayout {

    private final AppCompatTextView tvTitle;
    private final AppCompatTextView tvDesc;
    private final AppCompatImageView imgIcon;

    /**
     * Trailing arrow; it starts hidden unless vbl_arrow_show is true.
     */
    private final AppCompatImageView imgArrow;

    public ViewButtonLine(Context context) {
        this(context, null);
    }

    public ViewButtonLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewButtonLine(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_button_line, this);
        tvTitle = findViewById(R.id.title);
        tvDesc = findViewById(R.id.textDesc);
        // Kept as a local, so the divider cannot be changed after construction.
        View viewLine = findViewById(R.id.view_line);
        imgIcon = findViewById(R.id.icon);
        imgArrow = findViewById(R.id.arrow);
        // Without attributes none of the setters below run, and the row keeps whatever the
        // inflated layout defines.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewButtonLine);
            String text = typedArray.getString(R.styleable.ViewButtonLine_vbl_text);
            // Defaults come from resources: 16sp-style title, 14sp-style description, and text_333
            // and text_999 colours.
            float textSize = typedArray.getDimension(R.styleable.ViewButtonLine_vbl_textSize, getResources().getDimension(R.dimen.text_size_16));
            int textColor = typedArray.getColor(R.styleable.ViewButtonLine_vbl_textColor, getResources().getColor(R.color.text_333));
            String textDesc = typedArray.getString(R.styleable.ViewButtonLine_vbl_textDesc);
            float textDescSize = typedArray.getDimension(R.styleable.ViewButtonLine_vbl_textDescSize, getResources().getDimension(R.dimen.text_size_14));
            int textDescColor = typedArray.getColor(R.styleable.ViewButtonLine_vbl_textDescColor, getResources().getColor(R.color.text_999));
            int background = typedArray.getResourceId(R.styleable.ViewButtonLine_vbl_bg, R.drawable.list_selector_white);
            // -1 is the marker setIcon reads as "hide the icon".
            int icon = typedArray.getResourceId(R.styleable.ViewButtonLine_vbl_icon, -1);
            // Defaults are dp converted to pixels: 24dp size, 16dp left margin and a negative 4dp
            // right margin.
            int iconSize = (int) typedArray.getDimension(R.styleable.ViewButtonLine_vbl_iconSize, getPixels(24));
            int iconMarginLeft = (int) typedArray.getDimension(R.styleable.ViewButtonLine_vbl_iconMarginLeft, getPixels(16));
            int iconMarginRight = (int) typedArray.getDimension(R.styleable.ViewButtonLine_vbl_iconMarginRight, getPixels(-4));
            boolean bottomLineShow = typedArray.getBoolean(R.styleable.ViewButtonLine_vbl_bottom_line_show, true);
            float bottomLineLeftMargin = typedArray.getDimension(R.styleable.ViewButtonLine_vbl_bottom_line_left_margin, 0);
            boolean arrowShow = typedArray.getBoolean(R.styleable.ViewButtonLine_vbl_arrow_show, false);
            int arrowIcon = typedArray.getResourceId(R.styleable.ViewButtonLine_vbl_arrow_icon, R.mipmap.arrow_r_grey);
            // Every value is already copied into locals, so recycling before the setters is fine.
            typedArray.recycle();
            setText(text);
            setTextSize(textSize);
            setTextColor(textColor);
            setTextDesc(textDesc);
            setTextDescSize(textDescSize);
            setTextDescColor(textDescColor);
            setBackgroundResource(background);
            setIcon(icon);
            setImgArrowIcon(arrowIcon);
            setIconSize(iconSize, iconMarginLeft, iconMarginRight);
            imgArrow.setVisibility(arrowShow ? VISIBLE : GONE);
            viewLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
            //修改下划线左边距
            if (bottomLineLeftMargin != 0) {
                // The divider's existing params object is edited in place during construction.
                LayoutParams layoutParams = (LayoutParams) viewLine.getLayoutParams();
                layoutParams.leftMargin = (int) bottomLineLeftMargin;
            }
        }
    }

    /**
     * Any id other than -1 shows the icon with that drawable, and -1 hides the icon.
     */
    public void setIcon(int resId) {
        if (resId != -1) {
            imgIcon.setVisibility(VISIBLE);
            imgIcon.setImageResource(resId);
        } else {
            imgIcon.setVisibility(GONE);
        }
    }

    /**
     * The one size is used for both width and height. The params are edited in place, and this
     * method itself asks for no new layout.
     */
    public void setIconSize(int observeSize, int leftMargin, int rightMargin) {
        ((LayoutParams) imgIcon.getLayoutParams()).width = observeSize;
        ((LayoutParams) imgIcon.getLayoutParams()).height = observeSize;
        ((LayoutParams) imgIcon.getLayoutParams()).leftMargin = leftMargin;
        ((LayoutParams) imgIcon.getLayoutParams()).rightMargin = rightMargin;
    }

    /**
     * Sets the arrow drawable whatever the arrow's visibility is.
     */
    public void setImgArrowIcon(int R) {
        imgArrow.setImageResource(R);
    }

    public void setText(String text) {
        tvTitle.setText(Common.doNullStr(text));
    }

    public void setTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTextSize(float size) {
        // Size is read as raw pixels, matching the pixel values that getDimension returns.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public String getText() {
        // Returns the displayed text as a String, so styled text loses its spans.
        return tvTitle.getText().toString();
    }

    public void setTextDesc(String text) {
        tvDesc.setText(Common.doNullStr(text));
    }

    public String getTextDesc() {
        return tvDesc.getText().toString();
    }

    public void setTextDescColor(int color) {
        tvDesc.setTextColor(color);
    }

    public void setTextDescSize(float size) {
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Converts dp to pixels and cuts off the fraction, so 24dp at density 3 gives 72px and 5dp at
     * density 1.5 gives 7px.
     */
    private int getPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
