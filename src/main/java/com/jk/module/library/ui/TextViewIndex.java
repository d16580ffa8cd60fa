/*
 * A compound view that shows a main number with a smaller change label beside it, both from an
 * inflated layout. XML attributes give the starting sizes and the main color. setNum and
 * setNumByAverage format the main value, then show or hide the change label from the difference
 * between the two inputs. They give that difference opposite signs and colors.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;

/**
 * 带指数信息的TextView
 * - 内部包含自定义xml，主要输出左边和右边所带指数信息的TextView
 */
public class TextViewIndex extends LinearLayout {
    private final TextView tvNum1;
    private final TextView tvNum2;

    public TextViewIndex(Context context) {
        this(context, null);
    }

    public TextViewIndex(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The right label's color is not read from attributes; setNum1, setNum2 and the setNum methods
     * set it.
     */
    public TextViewIndex(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextViewIndex(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.view_textview_index, this);
        tvNum1 = findViewById(R.id.tv_num1);
        tvNum2 = findViewById(R.id.tv_num2);
        if (attrs != null) {
            // getDimension returns pixels, so both sizes are applied with COMPLEX_UNIT_PX; without
            // attributes the layout's own sizes stay.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TextViewIndex);
            // setLeftTextView
            float leftTextSize = arr.getDimension(R.styleable.TextViewIndex_num1_textSize, getResources().getDimension(R.dimen.text_size_14));
            tvNum1.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            tvNum1.setTextColor(arr.getColor(R.styleable.TextViewIndex_num1_textColor, getResources().getColor(R.color.text_333)));
            // setRightTextView
            float rightTextSize = arr.getDimension(R.styleable.TextViewIndex_num2_textSize, getResources().getDimension(R.dimen.text_size_9));
            tvNum2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            arr.recycle();
        }
    }

    public void setNum1TextColor(@ColorInt int color) {
        tvNum1.setTextColor(color);
    }

    public void setNum1TextSize(int unit, float size) {
        tvNum1.setTextSize(unit, size);
    }

    public void setNum2TextSize(int unit, float size) {
        tvNum2.setTextSize(unit, size);
    }

    /**
     * Setting the main text on its own also clears and hides the change label, so a stale
     * difference is never shown beside a new value.
     */
    public void setNum1(String num1) {
        tvNum1.setText(num1);
        tvNum2.setVisibility(View.GONE);
        tvNum2.setText("");
        tvNum2.setTextColor(getResources().getColor(R.color.text_666, null));
    }

    public void setNum2(String num2) {
        tvNum2.setText(num2);
        tvNum2.setTextColor(getResources().getColor(R.color.text_666, null));
        tvNum2.setVisibility(View.VISIBLE);
    }

    public String getNum1() {
        return tvNum1.getText().toString();
    }

    /**
     * Returns 0 when the text doesn't parse, for example when it is empty.
     */
    public double getNum1ToDouble() {
        String num1 = getNum1();
        double num1double = 0;
        try {
            num1double = Double.parseDouble(num1);
        } catch (Exception e) {

        }
        return num1double;
    }

    /**
     * A num2 of zero or less means there is nothing to compare, so only num1 is shown. The
     * difference is formatted with Common.double2Money and parsed back, so one that formats as
     * zero hides the label. For example, num1 10 and num2 8 show "+" and the formatted 2 in green;
     * num1 8 and num2 10 show "-" and the formatted 2 in red.
     */
    public void setNum(double num1, double num2) {
        tvNum1.setText(Common.double2Money(num1));
        if (num2 <= 0) {
            tvNum2.setVisibility(View.GONE);
            tvNum2.setText("");
            tvNum2.setTextColor(getResources().getColor(R.color.text_666));
            return;
        }
        double num = num1 - num2;
        double numTemp = Common.string2double(Common.double2Money(num));
        if (numTemp == 0) {
            tvNum2.setText("");
            tvNum2.setTextColor(getResources().getColor(R.color.text_666, null));
            tvNum2.setVisibility(View.GONE);
        } else if (numTemp > 0) {
            tvNum2.setText("+" + Common.double2Money(num));
            tvNum2.setTextColor(getResources().getColor(R.color.colorGreen, null));
            tvNum2.setVisibility(View.VISIBLE);
        } else {
            // The values are subtracted in reverse so the formatted amount is positive after the
            // explicit minus sign.
            tvNum2.setText("-" + Common.double2Money(num2 - num1));
            tvNum2.setTextColor(getResources().getColor(R.color.colorRed, null));
            tvNum2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as setNum with signs and colors swapped: num1 10 against num2 8 shows "-" and the
     * formatted 2 in red, and num1 below num2 shows "+" in green.
     */
    public void setNumByAverage(double num1, double num2) {
        tvNum1.setText(Common.double2Money(num1));
        if (num2 <= 0) {
            tvNum2.setVisibility(View.GONE);
            tvNum2.setText("");
            tvNum2.setTextColor(getResources().getColor(R.color.text_666));
            return;
        }
        double num = num1 - num2;
        double numTemp = Common.string2double(Common.double2Money(num));
        if (numTemp == 0) {
            tvNum2.setText("");
            tvNum2.setTextColor(getResources().getColor(R.color.text_666));
            tvNum2.setVisibility(View.GONE);
        } else if (numTemp > 0) {
            tvNum2.setText("-" + Common.double2Money(num));
            tvNum2.setTextColor(getResources().getColor(R.color.colorRed));
            tvNum2.setVisibility(View.VISIBLE);
        } else {
            tvNum2.setText("+" + Common.double2Money(num2 - num1));
            tvNum2.setTextColor(getResources().getColor(R.color.colorGreen));
            tvNum2.setVisibility(View.VISIBLE);
        }
    }

}
