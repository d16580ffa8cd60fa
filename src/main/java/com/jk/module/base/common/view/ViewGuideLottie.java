/*
 * Plays a Lottie guide animation with a tips line and a Chronometer used as a short countdown.
 * playAnimation starts both the animation and the Chronometer. The tick listener counts
 * downTimeSec down, hides the countdown when it reaches zero and then calls
 * OnGuideListener.timeOver.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jk.module.base.R;

/**
 * <pre>
 *     desc   : Lottie动画的控件
 * </pre>
 */
public class ViewGuideLottie extends LinearLayout {

    public interface OnGuideListener {
        void timeOver();
    }

    private final LottieAnimationView mLottieAnimationView;
    private final AppCompatTextView mTips;
    private final Chronometer mDownTime;
    private OnGuideListener mOnGuideListener;
    /**
     * Nothing resets this counter, so a second playAnimation after the countdown ends reaches the
     * zero branch on its first tick.
     */
    private int downTimeSec = 3;//倒计时时间

    public ViewGuideLottie(Context context) {
        this(context, null);
    }

    public ViewGuideLottie(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewGuideLottie(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        inflate(getContext(), R.layout.view_guide_lottie, this);
        mLottieAnimationView = findViewById(R.id.mLottieAnimationView);
        mTips = findViewById(R.id.tv_tips);
        mDownTime = findViewById(R.id.mDownTime);

        mDownTime.setOnChronometerTickListener(chronometer -> {
            // With the start value 3, ticks one to three show 3, 2 and 1, and the fourth tick
            // stops the Chronometer and fires timeOver. The text set here replaces the elapsed
            // time the Chronometer would otherwise show.
            if (downTimeSec == 0) {
                chronometer.stop();
                mDownTime.setVisibility(GONE);
                if (mOnGuideListener != null) {
                    mOnGuideListener.timeOver();
                }
            } else {
                downTimeSec--;
                chronometer.setText(String.valueOf(downTimeSec + 1));
            }
        });
    }

    public void setOnGuideListener(OnGuideListener onGuideListener) {
        mOnGuideListener = onGuideListener;
    }

    public void setAnimation(int id) {
        mLottieAnimationView.setAnimation(id);
    }

    public void setRepeatCount(int count) {
        mLottieAnimationView.setRepeatCount(count);
    }

    public void playAnimation() {
        mLottieAnimationView.playAnimation();
        mDownTime.start();
    }

    public void setTips(String tips) {
        mTips.setText(tips);
    }
}
