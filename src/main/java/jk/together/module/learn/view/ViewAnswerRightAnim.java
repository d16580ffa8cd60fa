/*
 * Overlay that pops an icon at a given height, then floats it upward while it grows and fades, and
 * removes it when done. Each show call adds its own ImageView and animator pair, so taps close
 * together run their animations independently without sharing state.
 */
package jk.together.module.learn.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jk.module.library.common.utils.Common;

import jk.together.R;

public class ViewAnswerRightAnim extends FrameLayout {

    /**
     * Both values are in pixels and computed once in init, so every icon has the same size and
     * horizontal spot.
     */
    private int iconSize, iconLeftMargin;

    public ViewAnswerRightAnim(Context context) {
        super(context);
        init();
    }

    public ViewAnswerRightAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewAnswerRightAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ViewAnswerRightAnim(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        iconSize = Common.getPixels(40);
        // The icon's center sits getPixels(40) from the left edge; for example, if getPixels(40)
        // is 120, the margin is 120 - 60 = 60.
        iconLeftMargin = Common.getPixels(40) - iconSize / 2;
    }

    public void show(float yPosition) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.leftMargin = iconLeftMargin;
        // Centers the icon vertically on yPosition, which is in this layout's coordinates; for
        // example, with y = 500 and size 120, the top is 440.
        lp.topMargin = (int) (yPosition - iconSize / 2);
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageResource(R.mipmap.answer_right_good);
        img.setLayoutParams(lp);
        addView(img);

        final AnimatorSet showSet = getShowAnimSet(img);
        final AnimatorSet hideSet = getHideAnimSet(img);

        // The hide set starts only when the show set ends, and the image is removed only when the
        // hide set ends, so finished icons do not pile up in the layout.
        showSet.start();
        showSet.addListener(new AnimatorListenerAdapter() {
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
                ViewAnswerRightAnim.this.removeView(img);
            }
        });
    }

    private AnimatorSet getShowAnimSet(ImageView view) {
        AnimatorSet showSet = new AnimatorSet();

        // The icon starts at 1.5 times its size and shrinks to normal over 200 ms, which gives a
        // pop effect.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f);

        showSet.playTogether(scaleX1, scaleY1);
        showSet.setDuration(200);

        return showSet;
    }

    private AnimatorSet getHideAnimSet(ImageView view) {
        AnimatorSet hideSet = new AnimatorSet();

        // Over 1000 ms the icon fades out, grows to 3.5 times its size, and moves up 320 pixels
        // from its starting spot.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 3.5f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 3.5f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0f, -320f);

        hideSet.playTogether(alpha,scaleX2, scaleY2,translationY);
        hideSet.setDuration(1000);

        return hideSet;
    }
}
