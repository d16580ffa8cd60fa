/*
 * Compound row view that inflates a fixed layout into itself and sets up a title, a description,
 * an optional icon, an arrow and a bottom divider from the LineButton styleable attributes. Every
 * constructor calls init, which reads the attributes, pushes them through the public setters and
 * then applies the background and visibility. The setters can be called again later to change the
 * title and description text, colours and sizes.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;

public class ViewButtonLine extends RelativeLayout {
    private TextView tvTitle;
    private TextView tvDesc;
    private AppCompatImageView imgIcon;

    public ViewButtonLine(Context context) {
        super(context);
        init(null);
    }

    public ViewButtonLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewButtonLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * attrs is null from the one-argument constructor, so each attribute falls back to its
     * default: 16 and 14 dimens for the sizes, the 333 and 999 colours, a shown line and a hidden
     * arrow.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_button_line, this);
        this.tvTitle = findViewById(R.id.title);
        this.tvDesc = findViewById(R.id.textDesc);
        View line = findViewById(R.id.view_line);
        this.imgIcon = findViewById(R.id.icon);


        TypedArray tintType = getContext().obtainStyledAttributes(attrs,
                R.styleable.LineButton);
        String text = tintType.getString(R.styleable.LineButton_text);
        setText(text);
        setTextSize(tintType.getDimension(R.styleable.LineButton_textSize,
                getResources().getDimension(R.dimen.text_size_16)));
        int textColor = tintType.getColor(R.styleable.LineButton_textColor,
                getResources().getColor(R.color.text_333));
        setTextColor(textColor);

        String textDesc = tintType.getString(R.styleable.LineButton_textDesc);
        setTextDesc(textDesc);
        float textDescSize = tintType.getDimension(R.styleable.LineButton_textDescSize,
                getResources().getDimension(R.dimen.text_size_14));
        setTextDescSize(textDescSize);
        int textDescColor = tintType.getColor(R.styleable.LineButton_textDescColor,
                getResources().getColor(R.color.text_999));
        setTextDescColor(textDescColor);
        int bg = tintType.getResourceId(R.styleable.LineButton_bg,
                R.drawable.list_selector_white);
        // A value of -1 marks "no icon", and setIcon hides the image view for it.
        int iconResId = tintType.getResourceId(R.styleable.LineButton_icon,
                -1);
        setIcon(iconResId);

        boolean isShowLine = tintType.getBoolean(R.styleable.LineButton_BL_bottom_line_show, true);
        float leftMargin = tintType.getDimension(R.styleable.LineButton_BL_bottom_line_left_margin, 0);
        boolean isArrow = tintType.getBoolean(R.styleable.LineButton_BL_arrow_show, false);

        // Every value is read before recycling, because reading a recycled TypedArray throws.
        tintType.recycle();

        setBackgroundResource(bg);
        findViewById(R.id.arrow).setVisibility(isArrow ? VISIBLE : GONE);
        line.setVisibility(isShowLine ? VISIBLE : GONE);
        // The params object is changed in place with no setLayoutParams call, so the margin is
        // used at the next layout pass. getDimension returns float pixels, so a 12.7px value is
        // cut to 12.
        LayoutParams layoutParams = (LayoutParams) line.getLayoutParams();
        layoutParams.leftMargin = (int) leftMargin;
    }

    public void setIcon(int resId) {
        if (resId != -1) {
            this.imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(resId);
        } else {
            this.imgIcon.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        this.tvTitle.setText(Common.doNullStr(text));
    }

    public void setTextColor(int color) {
        this.tvTitle.setTextColor(color);
    }

    public void setTextSize(float size) {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so size is taken as raw pixels, which matches the
        // values getDimension gives in init.
        this.tvTitle.setTextSize(0, size);
    }

    public String getText() {
        return this.tvTitle.getText().toString();
    }

    public void setTextDesc(String text) {
        this.tvDesc.setText(Common.doNullStr(text));
    }

    public String getTextDesc() {
        return this.tvDesc.getText().toString();
    }

    public void setTextDescColor(int color) {
        this.tvDesc.setTextColor(color);
    }

    public void setTextDescSize(float size) {
        // The unit is pixels here as well, the same as for the title.
        this.tvDesc.setTextSize(0, size);
    }

}
