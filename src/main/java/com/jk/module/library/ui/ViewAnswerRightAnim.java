/*
 * Shows a short "answer right" icon animation over this frame layout at a given point. Each call
 * to show adds a fresh ImageView sized 40dp. It first plays a shrink-in set, then from the end
 * listener a hide set that fades, grows and drifts upward. The hide set's end listener removes the
 * view again. Overlapping calls therefore each own their own view and animators.
 */
package com.jk.module.library.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.library.R;

/**
 * 帧布局
 */
public class ViewAnswerRightAnim extends FrameLayout {


    /**
     * Side of the square icon in pixels, converted from 40dp with the screen density.
     */
    private final int iconSize;//图标大小
    private final int iconLeftMargin;//图标左边距

    public ViewAnswerRightAnim(@NonNull Context context) {
        this(context, null);
    }

    public ViewAnswerRightAnim(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewAnswerRightAnim(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ViewAnswerRightAnim(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        // Half the icon size, rounded up for odd values, so 81px gives 81 - 40 = 41.
        iconLeftMargin = iconSize - iconSize / 2;
    }

    /**
     * Convenience for callers that only care about height; the icon is placed as if x were 0.
     */
    public void show(float y) {

        show(0f, y);

    }

    /**
     * The icon's left edge sits iconLeftMargin right of x, and its top is set so that y falls on
     * the icon's vertical centre.
     */
    public void show(float x, float y) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        layoutParams.leftMargin = (int) (x + iconLeftMargin);
        // Example: with y = 300 and iconSize = 80, the top margin is 260, so the 80px icon spans
        // 260 to 340.
        layoutParams.topMargin = (int) (y - iconSize / 2);

        final ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageResource(R.mipmap.answer_right_good);
        img.setLayoutParams(layoutParams);
        addView(img);//行为，向 视图 添加 视图


        AnimatorSet showAnimSet = getShowAnimSet(img);

        // Both sets are built up front so the show set's end listener can start the hide set.
        final AnimatorSet hideSet = getHideAnimSet(img);

        showAnimSet.start();
        showAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                hideSet.start();
            }
        });

        hideSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Dropping the view here keeps repeated calls from piling up hidden children.
                removeView(img);//行为，从 视图 中 移除 子视图
            }
        });

    }

    /**
     * Starts at 1.5 times size and settles to normal size over 200ms, giving a pop-in effect.
     */
    private AnimatorSet getShowAnimSet(ImageView img) {


        final float fromScale = 1.5f; //初始放大 倍数
        final float toScale = 1f;

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(img, "scaleX", fromScale, toScale);//从放大状态缩回原大小
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(img, "scaleY", fromScale, toScale);


        AnimatorSet animatorSet = new AnimatorSet();//用来组合几个动画
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    /**
     * Over 1000ms the icon fades to transparent, grows to 3.5 times size and moves 320px upward,
     * all at once. The whole effect lasts about 1.2 seconds.
     */
    private AnimatorSet getHideAnimSet(ImageView img) {

        float fromScale = 1f;
        float toScale = 3.5f; //相比较 target 的大小

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(img, "alpha", 1, 0); //透明度 消失的效果

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(img, "scaleX", fromScale, toScale);//为了放大的效果
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(img, "scaleY", fromScale, toScale);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(img, "translationY", 0, -320);//为了位移的效果

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2, animator3, animator4);
        animatorSet.setDuration(1000);

        return animatorSet;
    }


}
