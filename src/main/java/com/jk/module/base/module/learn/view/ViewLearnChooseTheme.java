/*
 * Adds text size and night-mode handling to the library's option view, acting on the option title
 * views and the multi-choice button it inherits. setTextSize scales every option the same way, and
 * refreshTheme colors the option titles and then leaves the rest of the restyling to
 * setThemeBlack.
 */
package com.jk.module.base.module.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jk.module.base.R;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.ui.ViewLearnChoose;

public class ViewLearnChooseTheme extends ViewLearnChoose {

    public ViewLearnChooseTheme(Context context) {
        super(context);
    }

    public ViewLearnChooseTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLearnChooseTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextSize(int scaleType) {
        // One size, from a base of 16, is worked out once and applied to all four option titles
        // and to the multi-choice button.
        float textSize = BaseLearnPreferences.getThemeTextSize(scaleType, 16);
        tvTitleA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tvTitleB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tvTitleC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tvTitleD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        itemMultiBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void refreshTheme(boolean isShowTheme) {
        int color;
        if (isShowTheme) {
            color = getResources().getColor(R.color.text_ccc,null);
        } else {
            color = getResources().getColor(R.color.text_333,null);
        }
        // Only the four titles are recolored here; itemMultiBtn is left to whatever setThemeBlack
        // applies.
        tvTitleA.setTextColor(color);
        tvTitleB.setTextColor(color);
        tvTitleC.setTextColor(color);
        tvTitleD.setTextColor(color);

        setThemeBlack(isShowTheme);
    }
}
