/*
 * Adds text size and dark/light coloring, both read from preferences, to the inherited
 * official-explanation view. setTextSize changes only the content text. refreshTheme switches the
 * top line, content text, title and this view's background together.
 */
package jk.together.module.learn.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.ui.ViewLearnOfficial;

import jk.together.R;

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

    public void setTextSize() {
        // Only the content text is resized, with 16 passed to getThemeTextSize; the title keeps
        // its layout size.
        tv_content_official.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(16));
    }

    public void refreshTheme(boolean isBlack) {
        if (isBlack) {
            // The top line gets a literal color while the other three properties use color
            // resources.
            line_top.setBackgroundColor(Color.parseColor("#1f1f21"));
            tv_content_official.setTextColor(getResources().getColor(R.color.text_aaa));
            tv_title.setTextColor(getResources().getColor(R.color.text_ccc));
            this.setBackgroundColor(getResources().getColor(R.color.learn_bg_black));
        } else {
            line_top.setBackgroundColor(Color.parseColor("#f7f7f7"));
            tv_content_official.setTextColor(getResources().getColor(R.color.text_666));
            tv_title.setTextColor(getResources().getColor(R.color.text_333));
            this.setBackgroundColor(getResources().getColor(R.color.learn_bg));
        }

    }
}
