package com.welrotro.chart.animation;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Entry animation of a chart: the points rise from the X axis to their values over one second,
 * fading in from fromAlpha.
 */
public class Animation {

    private static final long DURATION = 1000;

    private Interpolator mInterpolator = new LinearInterpolator();
    private int mFromAlpha = 255;

    public Animation setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public Animation fromAlpha(int alpha) {
        mFromAlpha = alpha;
        return this;
    }

    /**
     * Runs the animation; the listener gets the progress, 0 to 1 (past 1 where the interpolator
     * overshoots).
     */
    public ValueAnimator start(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(mInterpolator);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    /**
     * Alpha at the given linear fraction of the duration.
     */
    public int getAlpha(float fraction) {
        return Math.round(mFromAlpha + (255 - mFromAlpha) * Math.min(1f, Math.max(0f, fraction)));
    }
}
