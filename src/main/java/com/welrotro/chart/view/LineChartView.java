/*
 * Draws LineSets over an AxisRenderer and animates them up from the X axis once show is called.
 * Each update from the started Animation sets mProgress (how far the points have risen) and
 * mFraction (the linear time fraction for the fade), then invalidates the view. onDraw lays out
 * the area, spreads the points evenly between two insets and scales each y toward its value by
 * mProgress. It then draws the background, the lines and finally the axes. The setters forward to
 * the renderer and return this for chaining.
 */
package com.welrotro.chart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.welrotro.chart.animation.Animation;
import com.welrotro.chart.model.LineSet;
import com.welrotro.chart.renderer.AxisRenderer;

import java.util.ArrayList;

/**
 * Line chart: each LineSet's points spread evenly across the width, values between the axis
 * border values. Nothing is drawn until show.
 */
public class LineChartView extends View {

    private final ArrayList<LineSet> mData = new ArrayList<>();
    private final AxisRenderer mAxis = new AxisRenderer();
    private ValueAnimator mAnimator;
    private Animation mAnimation;
    /**
     * 0 to 1 while the points rise; -1 before show.
     */
    private float mProgress = -1;
    /**
     * Linear share of the play time, kept apart from mProgress so the fade ignores the
     * interpolator.
     */
    private float mFraction;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(LineSet set) {
        mData.add(set);
    }

    /**
     * Removes the data and stops the animation; the chart is blank until the next show.
     */
    public void reset() {
        // cancel also fires onAnimationEnd, which sets mFraction to 1, but nothing is drawn while
        // mProgress is -1.
        if (mAnimator != null) mAnimator.cancel();
        mData.clear();
        mProgress = -1;
        invalidate();
    }

    public void show(Animation animation) {
        // A running animation is cancelled first, so two animators never write the same fields.
        if (mAnimator != null) mAnimator.cancel();
        mAnimation = animation;
        // Set before the first update, so a draw in between shows the points on the X axis rather
        // than the blank pre-show state.
        mProgress = 0;
        mAnimator = animation.start(a -> {
            mProgress = (float) a.getAnimatedValue();
            long duration = a.getDuration();
            // A zero duration counts as finished and avoids dividing by zero; 250 ms into 1000
            // gives 0.25.
            mFraction = duration > 0 ? Math.min(1f, a.getCurrentPlayTime() / (float) duration) : 1f;
            invalidate();
        });
        // The last frame need not reach the full play time (e.g. with animations turned off), so
        // the fade always ends opaque.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                mFraction = 1f;
                invalidate();
            }
        });
    }

    public LineChartView setXLabels(AxisRenderer.LabelPosition position) {
        mAxis.setXLabels(position);
        return this;
    }

    public LineChartView setYLabels(AxisRenderer.LabelPosition position) {
        mAxis.setYLabels(position);
        return this;
    }

    public LineChartView setLabelsColor(int color) {
        mAxis.setLabelsColor(color);
        return this;
    }

    public LineChartView setFontSize(int size) {
        mAxis.setFontSize(size);
        return this;
    }

    public LineChartView setAxisBorderValues(int min, int max, int step) {
        mAxis.setBorderValues(min, max, step);
        return this;
    }

    public LineChartView setGrid(int rows, int columns, Paint paint) {
        mAxis.setGrid(rows, columns, paint);
        return this;
    }

    /**
     * A line at the value (start == end) or a band between the two values.
     */
    public LineChartView setValueThreshold(float start, float end, Paint paint) {
        mAxis.setThreshold(start, end, paint);
        return this;
    }

    public LineChartView setAxisColor(int color) {
        mAxis.setAxisColor(color);
        return this;
    }

    public LineChartView setAxisThickness(float thickness) {
        mAxis.setAxisThickness(thickness);
        return this;
    }

    public LineChartView setXAxis(boolean enable) {
        mAxis.setXAxis(enable);
        return this;
    }

    public LineChartView setYAxis(boolean enable) {
        mAxis.setYAxis(enable);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing before show or without data; mAnimation is only read past this check,
        // after show has set it.
        if (mProgress < 0 || mData.isEmpty()) return;
        float topSpace = 0;
        // The largest room any set needs above its points is reserved at the top of the bounds.
        for (LineSet set : mData) topSpace = Math.max(topSpace, set.getTopSpace());
        RectF bounds = new RectF(getPaddingLeft(), getPaddingTop() + topSpace,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        RectF area = mAxis.getInnerArea(bounds);
        // Keep the first and last points off the Y axis and the right edge.
        float inset = Math.max(topSpace, area.width() / 40);
        float firstX = area.left + inset, lastX = area.right - inset;
        LineSet first = mData.get(0);
        // The axis label positions and labels come from the first set only. Other sets spread
        // their own points over the same span, so sets of different sizes do not line up.
        float[] xs = positions(first.size(), firstX, lastX);
        mAxis.drawBackground(canvas, area, firstX, lastX);
        int alpha = mAnimation.getAlpha(mFraction);
        for (LineSet set : mData) {
            float[] setXs = positions(set.size(), firstX, lastX);
            float[] ys = new float[set.size()];
            for (int i = 0; i < ys.length; i++) {
                float y = mAxis.valueToY(set.getValue(i), area);
                // Moves from the X axis at progress 0 to the value's y at progress 1. With bottom
                // 300, target 100 and progress 0.5 this gives 200; an overshooting interpolator
                // carries the point past its value.
                ys[i] = area.bottom + (y - area.bottom) * mProgress;
            }
            // Sets are drawn in the order they were added, so later sets paint over earlier ones.
            set.draw(canvas, setXs, ys, area.top, area.bottom, alpha);
        }
        String[] labels = new String[first.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = first.getLabel(i);
        mAxis.drawAxes(canvas, area, xs, labels);
    }

    /**
     * Spaces count points evenly from firstX to lastX inclusive; a single point goes in the
     * middle, and a count of 0 gives an empty array.
     */
    private static float[] positions(int count, float firstX, float lastX) {
        float[] xs = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = count == 1 ? (firstX + lastX) / 2 : firstX + (lastX - firstX) * i / (count - 1);
        }
        return xs;
    }
}
