/*
 * Adds text size and night-mode handling to the library's official-explanation view, acting on the
 * inherited content text, title and top divider. Both methods restyle the view in place and load
 * no content.
 */
package com.jk.module.base.module.learn.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jk.module.base.R;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.ui.ViewLearnOfficial;

public class ViewLearnOfficialTheme extends ViewLearnOfficial {

    public ViewLearnOfficialTheme(Context context) {
        super(context);
    }

    public ViewLearnOfficialTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLearnOfficialTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextSize(int scaleType) {
        // Only the explanation text is scaled, from a base of 16; the title keeps its size.
        tv_content_official.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(scaleType, 16));
    }

    public void refreshTheme(boolean isShowTheme) {
        // Night mode changes the divider, explanation text, title and background together, so all
        // four keep matching after every toggle.
        if (isShowTheme) {
            line_top.setBackgroundColor(Color.parseColor("#1f1f21"));
            tv_content_official.setTextColor(getResources().getColor(R.color.text_aaa,null));
            tv_title.setTextColor(getResources().getColor(R.color.text_ccc,null));
            setBackgroundColor(getResources().getColor(R.color.learn_bg_black,null));
        } else {
            line_top.setBackgroundColor(Color.parseColor("#f7f7f7"));
            tv_content_official.setTextColor(getResources().getColor(R.color.text_666,null));
            tv_title.setTextColor(getResources().getColor(R.color.text_333,null));
            setBackgroundColor(getResources().getColor(R.color.learn_bg,null));
        }
    }
}
