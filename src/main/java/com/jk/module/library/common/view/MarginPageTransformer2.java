/*
 * ViewPager2 transformer that shifts pages toward the centre by a margin-based offset and,
 * optionally, fades them by distance.
 */
package com.jk.module.library.common.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.library.common.utils.Common;

/**
 * ViewPage2 间距
 */
public class MarginPageTransformer2 implements ViewPager2.PageTransformer {

    private final int _scale;
    private final boolean _isNeedAlpha;

    public MarginPageTransformer2(int _scale, boolean _isNeedAlpha) {
        this._scale = Common.getPixels(_scale);
        this._isNeedAlpha = _isNeedAlpha;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // With a 20 px margin, position 1 shifts 60 px left and position -1 shifts 60 px right.
        page.setTranslationX(-(3 * _scale) * position);
        if (_isNeedAlpha) {
            float mill = position < 0.0f ? 0.19999999f : -0.19999999f;
            // Gives about 1 minus 0.2 times the distance: 0.5 or -0.5 yields about 0.9.
            page.setAlpha(Math.abs(1.0f + mill * position));
        }
    }
}
