/*
 * Holds a chart's axis settings and draws from them. getInnerArea shrinks the chart bounds by the
 * room the labels need, and valueToY maps values linearly from mMin..mMax onto that area.
 * drawBackground paints the grid and threshold under the data, and drawAxes draws the axis lines
 * and labels over it. One label paint both measures and draws, so setFontSize changes the reserved
 * room and the labels alike. Axis lines and labels stay off until enabled; grid and threshold stay
 * off until a paint is given.
 */
package com.welrotro.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the axes, their labels, the grid and the threshold of a chart, and finds the area left
 * inside them for the data.
 */
public class AxisRenderer {

    public enum LabelPosition {
        NONE, OUTSIDE
    }

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LabelPosition mXLabels = LabelPosition.NONE;
    private LabelPosition mYLabels = LabelPosition.NONE;
    /**
     * The defaults span 0 to 100 with labels every 20; mMax must differ from mMin, since valueToY
     * divides by their difference.
     */
    private int mMin = 0, mMax = 100, mStep = 20;
    private boolean hasXAxis, hasYAxis;
    private int mGridRows, mGridColumns;
    private Paint mGridPaint;
    private float mThresholdStart, mThresholdEnd;
    private Paint mThresholdPaint;

    public AxisRenderer() {
        mLabelPaint.setColor(Color.GRAY);
        mLabelPaint.setTextSize(28);
        mAxisPaint.setColor(Color.GRAY);
        mAxisPaint.setStrokeWidth(2);
    }

    public void setXLabels(LabelPosition position) {
        mXLabels = position;
    }

    public void setYLabels(LabelPosition position) {
        mYLabels = position;
    }

    public void setLabelsColor(int color) {
        mLabelPaint.setColor(color);
    }

    public void setFontSize(int size) {
        mLabelPaint.setTextSize(size);
    }

    public void setBorderValues(int min, int max, int step) {
        mMin = min;
        mMax = max;
        mStep = step;
    }

    public void setGrid(int rows, int columns, Paint paint) {
        mGridRows = rows;
        mGridColumns = columns;
        mGridPaint = paint;
    }

    public void setThreshold(float start, float end, Paint paint) {
        mThresholdStart = start;
        mThresholdEnd = end;
        mThresholdPaint = paint;
    }

    public void setAxisColor(int color) {
        mAxisPaint.setColor(color);
    }

    public void setAxisThickness(float thickness) {
        mAxisPaint.setStrokeWidth(thickness);
    }

    public void setXAxis(boolean enable) {
        hasXAxis = enable;
    }

    public void setYAxis(boolean enable) {
        hasYAxis = enable;
    }

    /**
     * Shrinks bounds by the room the labels take outside the axes.
     */
    public RectF getInnerArea(RectF bounds) {
        RectF area = new RectF(bounds);
        // Half the text size separates the labels from the axis, the same size / 2 that drawAxes
        // leaves left of the Y axis.
        float gap = mLabelPaint.getTextSize() / 2;
        if (mYLabels == LabelPosition.OUTSIDE) {
            // The wider of the min and max labels sets the room; for example, 0 to 100 reserves
            // the width of "100" plus the gap.
            float width = Math.max(mLabelPaint.measureText(String.valueOf(mMin)), mLabelPaint.measureText(String.valueOf(mMax)));
            area.left += width + gap;
        }
        if (mXLabels == LabelPosition.OUTSIDE) area.bottom -= mLabelPaint.getTextSize() + gap;
        return area;
    }

    public float valueToY(float value, RectF area) {
        // The min lies on the bottom edge and the max on the top edge. With 0..100 and an area
        // from y 100 to 300, value 25 gives 300 - 0.25 * 200 = 250.
        return area.bottom - (value - mMin) / (mMax - mMin) * area.height();
    }

    /**
     * Grid and threshold, drawn under the data.
     */
    public void drawBackground(Canvas canvas, RectF area, float firstX, float lastX) {
        if (mGridPaint != null) {
            // Rows start on the top edge and stop one step short of the bottom. With 4 rows, lines
            // fall at 0, 1/4, 1/2 and 3/4 of the height, and none on the bottom edge.
            for (int i = 0; i < mGridRows; i++) {
                float y = area.top + area.height() * i / mGridRows;
                canvas.drawLine(area.left, y, area.right, y, mGridPaint);
            }
            // Columns count from 1, so no line sits on firstX and the last one lands on lastX;
            // with 2 columns the lines fall at the midpoint and at lastX.
            for (int i = 1; i <= mGridColumns; i++) {
                float x = firstX + (lastX - firstX) * i / mGridColumns;
                canvas.drawLine(x, area.top, x, area.bottom, mGridPaint);
            }
        }
        if (mThresholdPaint != null) {
            float yStart = valueToY(mThresholdStart, area), yEnd = valueToY(mThresholdEnd, area);
            // Equal values draw a single line; otherwise min and max order the band's edges, so
            // start may lie above or below end.
            if (yStart == yEnd) canvas.drawLine(area.left, yStart, area.right, yStart, mThresholdPaint);
            else canvas.drawRect(area.left, Math.min(yStart, yEnd), area.right, Math.max(yStart, yEnd), mThresholdPaint);
        }
    }

    /**
     * Axes and labels; xs are the points' positions, labels their names.
     */
    public void drawAxes(Canvas canvas, RectF area, float[] xs, String[] labels) {
        if (hasXAxis) canvas.drawLine(area.left, area.bottom, area.right, area.bottom, mAxisPaint);
        if (hasYAxis) canvas.drawLine(area.left, area.top, area.left, area.bottom, mAxisPaint);
        float size = mLabelPaint.getTextSize();
        // A step of 0 or less would never advance the loop below, so Y labels need a positive
        // step.
        if (mYLabels == LabelPosition.OUTSIDE && mStep > 0) {
            mLabelPaint.setTextAlign(Paint.Align.RIGHT);
            // Labels run up from min by step and stop at the last value not above max; for
            // example, 0..100 by 30 gives 0, 30, 60 and 90.
            for (int v = mMin; v <= mMax; v += mStep) {
                // Right-aligned half a text size left of the Y axis; the size / 3 drop roughly
                // centres the digits on the value's y.
                canvas.drawText(String.valueOf(v), area.left - size / 2, valueToY(v, area) + size / 3, mLabelPaint);
            }
        }
        if (mXLabels == LabelPosition.OUTSIDE) {
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xs.length; i++) {
                // labels needs at least xs.length entries; each label is centred under its point.
                canvas.drawText(labels[i], xs[i], area.bottom + size * 1.4f, mLabelPaint);
            }
        }
    }
}
