/*
 * Extends ViewLearnChoose only to let callers resize the option texts from a saved text size
 * level.
 */
package com.jk.module.base.module.sanli;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.ui.ViewLearnChoose;

public class SanliViewLearnChoose extends ViewLearnChoose {
	public SanliViewLearnChoose(Context context) {
		super(context);
	}

	public SanliViewLearnChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SanliViewLearnChoose(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTextSize(int textSize) {
		// One size, derived from the level with a base of 20, is applied to the four option titles
		// and the multi-answer button alike.
		float textSizeSP = BaseLearnPreferences.getThemeTextSize(textSize, 20f);
		tvTitleA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSP);
		tvTitleB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSP);
		tvTitleC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSP);
		tvTitleD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSP);
		itemMultiBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSP);
	}
}
