/*
 * Adds text size and dark/light coloring, both read from preferences, to the inherited choice
 * view. setTextSize applies one size to the four option titles and the multi-select button.
 * refreshTheme colors the four titles and passes the flag on to the inherited setThemeBlack.
 */
package jk.together.module.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.ui.ViewLearnChoose;

import jk.together.R;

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

    public void setTextSize() {
        // Read once so that all five views get the same size.
        float size = BaseLearnPreferences.getThemeTextSize(16);
        tvTitleA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        tvTitleB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        tvTitleC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        tvTitleD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        itemMultiBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }


    public void refreshTheme(boolean isBlack) {
        // Only the four option titles are recolored here; the multi-select button is not among
        // them.
        int textColor = isBlack ? getResources().getColor(R.color.text_ccc) : getResources().getColor(R.color.text_333);
        tvTitleA.setTextColor(textColor);
        tvTitleB.setTextColor(textColor);
        tvTitleC.setTextColor(textColor);
        tvTitleD.setTextColor(textColor);

        setThemeBlack(isBlack);
    }

}
