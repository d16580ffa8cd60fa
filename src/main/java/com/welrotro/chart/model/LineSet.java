package com.welrotro.chart.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * One line of a chart: a label and a value per point, and how the line is drawn.
 */
public class LineSet {

    private final String[] mLabels;
    private final float[] mValues;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mGradientColors;
    private float[] mGradientPositions;
    private float mDotsRadius;
    private boolean isSmooth;
    private boolean isDrawValue;

    public LineSet(String[] labels, float[] values) {
        mLabels = labels;
        mValues = values;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(4);
        mLinePaint.setColor(Color.BLACK);
        mFillPaint.setStyle(Paint.Style.FILL);
        mDotsPaint.setStyle(Paint.Style.FILL);
        mDotsPaint.setColor(Color.BLACK);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(24);
    }

    public LineSet setColor(int color) {
        mLinePaint.setColor(color);
        return this;
    }

    /**
     * Fills the area under the line with a vertical gradient, colors from the top of the chart
     * down to the X axis; positions may be null for even spacing.
     */
    public LineSet setGradientFill(int[] colors, float[] positions) {
        mGradientColors = colors;
        mGradientPositions = positions;
        return this;
    }

    public LineSet setDotsColor(int color) {
        mDotsPaint.setColor(color);
        return this;
    }

    /**
     * @param radius in pixels, 0 draws no dots
     */
    public LineSet setDotsRadius(float radius) {
        mDotsRadius = radius;
        return this;
    }

    public LineSet setSmooth(boolean smooth) {
        isSmooth = smooth;
        return this;
    }

    /**
     * @param thickness line width in pixels
     */
    public LineSet setThickness(float thickness) {
        mLinePaint.setStrokeWidth(thickness);
        return this;
    }

    /**
     * Writes each value above its point.
     */
    public LineSet setEnableDrawValue(boolean enable) {
        isDrawValue = enable;
        return this;
    }

    public LineSet setValueTextSize(float size) {
        mValuePaint.setTextSize(size);
        return this;
    }

    public LineSet setValueColor(int color) {
        mValuePaint.setColor(color);
        return this;
    }

    public int size() {
        return mValues.length;
    }

    public String getLabel(int index) {
        return mLabels[index];
    }

    public float getValue(int index) {
        return mValues[index];
    }

    /**
     * Room the dots and values need above a point, in pixels.
     */
    public float getTopSpace() {
        return mDotsRadius + (isDrawValue ? mValuePaint.getTextSize() * 1.3f : 0);
    }

    /**
     * Draws the line through the points at xs, ys, filled down to bottom.
     */
    public void draw(Canvas canvas, float[] xs, float[] ys, float top, float bottom, int alpha) {
        if (xs.length == 0) return;
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (isSmooth) {
                // Control points halfway across keep each curve level at its two ends.
                float midX = (xs[i - 1] + xs[i]) / 2;
                line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        if (mGradientColors != null) {
            Path fill = new Path(line);
            fill.lineTo(xs[xs.length - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            mFillPaint.setShader(new LinearGradient(0, top, 0, bottom, mGradientColors, mGradientPositions, Shader.TileMode.CLAMP));
            mFillPaint.setAlpha(alpha);
            canvas.drawPath(fill, mFillPaint);
        }
        int lineAlpha = mLinePaint.getAlpha();
        mLinePaint.setAlpha(lineAlpha * alpha / 255);
        canvas.drawPath(line, mLinePaint);
        mLinePaint.setAlpha(lineAlpha);

        int dotsAlpha = mDotsPaint.getAlpha();
        int valueAlpha = mValuePaint.getAlpha();
        mDotsPaint.setAlpha(dotsAlpha * alpha / 255);
        mValuePaint.setAlpha(valueAlpha * alpha / 255);
        for (int i = 0; i < xs.length; i++) {
            if (mDotsRadius > 0) canvas.drawCircle(xs[i], ys[i], mDotsRadius, mDotsPaint);
            if (isDrawValue) {
                float v = mValues[i];
                String text = v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
                canvas.drawText(text, xs[i], ys[i] - mDotsRadius - mValuePaint.getTextSize() * 0.3f, mValuePaint);
            }
        }
        mDotsPaint.setAlpha(dotsAlpha);
        mValuePaint.setAlpha(valueAlpha);
    }
}
