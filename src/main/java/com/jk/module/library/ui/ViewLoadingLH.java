/*
 * Draws a loading bar that grows outward from the horizontal centre while it fades, repeating
 * every 800 ms. A ValueAnimator drives a shared progress value from 0 to 1 and invalidates the
 * view on each frame. onDraw turns that value into the bar's width and alpha. The attach, detach
 * and visibility callbacks start or cancel the animator so that it runs only while the view is
 * attached and shown.
 */
package com.jk.module.library.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.jk.module.library.R;

/**
 * 视频加载中的横线动画
 * - 一条细线从中间向两边展开并渐隐，循环播放；只在显示时运行
 */
public class ViewLoadingLH extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator;
    private float mProgress;

    public ViewLoadingLH(Context context) {
        this(context, null);
    }

    public ViewLoadingLH(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLoadingLH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(getResources().getColor(R.color.text_ccc, null));
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives a 2dp high line.
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Width takes the spec's size, or falls back to the suggested minimum when the spec is
        // unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        // At progress 0.5 on a 200px wide view, the bar spans 50 to 150 and alpha is 127.
        float half = center * mProgress;
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        canvas.drawRect(center - half, 0, center + half, getHeight(), mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator is cancelled before detaching so the update listener stops invalidating a
        // detached view.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimator();
    }

    private void updateAnimator() {
        // onVisibilityChanged can run from the super constructor, before the animator exists.
        if (mAnimator == null) return;
        if (isAttachedToWindow() && isShown()) {
            // The isStarted check keeps repeated visibility callbacks from restarting the cycle at
            // zero.
            if (!mAnimator.isStarted()) mAnimator.start();
        } else {
            mAnimator.cancel();
        }
    }
}
