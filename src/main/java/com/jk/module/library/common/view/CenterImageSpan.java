/*
 * An ImageSpan that puts its picture's middle on the middle of the surrounding text instead of on
 * the baseline, and makes the line tall enough to hold it. getSize and draw compute the same
 * centre, so the space reserved matches what is painted.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 与文字垂直居中对齐的图片 Span（如题目前的题型标签）
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            // The picture is centred on the text's centre line; a picture taller than the text
            // widens the line on both sides.
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // Example: ascent -40 and descent 10 give centre -15; a 60-pixel picture then sets
            // ascent to -45 and descent to 15.
            int center = (textFm.ascent + textFm.descent) / 2;
            fm.ascent = Math.min(textFm.ascent, center - rect.height() / 2);
            fm.descent = Math.max(textFm.descent, center + rect.height() / 2);
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
        }
        // The width taken in the line is the drawable's right bound.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        // y is the baseline, so this is the same centre as in getSize, moved into canvas
        // coordinates.
        int center = y + (textFm.ascent + textFm.descent) / 2;
        canvas.save();
        canvas.translate(x, center - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
