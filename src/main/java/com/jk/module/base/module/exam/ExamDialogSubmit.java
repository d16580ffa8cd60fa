/*
 * Shows an exam-submission summary as a bottom sheet that is forced fully open on start, with an
 * animated score bar and counts of unanswered, answered and wrong questions. The constructor binds
 * the views, wires the three buttons to an OnSubmitListener and applies a light or dark palette
 * chosen from LearnPreferences. A caller then passes the counts through setData and may reveal the
 * extra continue-next button with showContinueNext. Button presses reach the caller only through
 * the listener, so it has to be set before the dialog is shown.
 */
package com.jk.module.base.module.exam;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.ui.ViewLearnProgress;

public class ExamDialogSubmit extends BottomSheetDialog {
    private final View layout;
    private final ViewLearnProgress mProgressBar;
    private final AppCompatButton btn_continue;
    private final AppCompatButton btn_submit;
    private final AppCompatButton btn_continue_next;
    private final AppCompatTextView tvUnAnswer;
    private final AppCompatTextView tvAnswerCount;
    private final AppCompatTextView tvAnswerError;
    private final AppCompatTextView tvUnAnswerTitle;
    private final AppCompatTextView tvAnswerCountTitle;
    private final AppCompatTextView tvAnswerErrorTitle;
    private final AppCompatTextView tvUnAnswerTi;
    private final AppCompatTextView tvAnswerCountTi;
    private final AppCompatTextView tvAnswerErrorTi;
    /**
     * Stays null until setOnSubmitListener is called; every click handler checks it, so a press
     * with no listener only dismisses the dialog or does nothing.
     */
    private OnSubmitListener mOnSubmitListener;
    /**
     * submit receives false from the submit button and true from the continue-next button; cancel
     * comes only from the continue button, just before the dialog closes itself.
     */
    public interface OnSubmitListener {
        void submit(boolean isContinueNext);
        void cancel();
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        mOnSubmitListener = onSubmitListener;
    }

    public ExamDialogSubmit(@NonNull Context context) {
        super(context);

        setContentView(R.layout.exam_dialog_submit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        layout = findViewById(R.id.layout);

        mProgressBar = findViewById(R.id.mProgressBar);
        btn_continue = findViewById(R.id.btn_continue);
        btn_submit = findViewById(R.id.btn_submit);
        btn_continue_next = findViewById(R.id.btn_continue_next);

        tvUnAnswer = findViewById(R.id.tvUnAnswer);
        tvAnswerCount = findViewById(R.id.tvAnswerCount);
        tvAnswerError = findViewById(R.id.tvAnswerError);

        tvUnAnswerTitle = findViewById(R.id.tvUnAnswerTitle);
        tvAnswerCountTitle = findViewById(R.id.tvAnswerCountTitle);
        tvAnswerErrorTitle = findViewById(R.id.tvAnswerErrorTitle);

        tvUnAnswerTi = findViewById(R.id.tvUnAnswerTi);
        tvAnswerCountTi = findViewById(R.id.tvAnswerCountTi);
        tvAnswerErrorTi = findViewById(R.id.tvAnswerErrorTi);


        if (btn_continue != null) {
            btn_continue.setOnClickListener(view -> {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.cancel();
                }
                this.dismiss();
            });
        }
        if (btn_submit != null) {
            // Unlike the other two buttons, submit does not dismiss the dialog, so closing it
            // after submit(false) is left to the listener.
            btn_submit.setOnClickListener(view -> {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.submit(false);
                }
            });
        }
        if (btn_continue_next != null) {
            btn_continue_next.setOnClickListener(view -> {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.submit(true);
                }
                this.dismiss();
            });
        }

        // Must run after every view above is bound, because it colours all of them and the root
        // layout.
        refreshTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Expanding on every start makes the whole summary visible at once instead of a partly
        // collapsed sheet; the state is set only when it differs.
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        int currentState = behavior.getState();
        if (currentState != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Nothing in this class hides the button again, so once shown it stays visible for the life of
     * the dialog.
     */
    public void showContinueNext() {
        btn_continue_next.setVisibility(View.VISIBLE);
    }

    public void setData(int totalCount, int answerRightCount, int answerErrorCount) {
        int score = JKUtils.calcScore(totalCount, answerRightCount);
        mProgressBar.setMax(100);
        // Animates linearly over one second from the bar's current value to the score, writing
        // each intermediate value back through setVelocity; a second setData call therefore starts
        // from the previous score rather than from zero.
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "", mProgressBar.getVelocity(), score);
        animator.setDuration(1000).setInterpolator(new LinearInterpolator());
        animator.addUpdateListener((valueAnimator -> {
            int velocityAnimator = (int) valueAnimator.getAnimatedValue();
            mProgressBar.setVelocity(velocityAnimator);
        }));
        animator.start();

        // The score is read on the 0–100 scale set just above: 89 gives the red button background,
        // 90 or more gives the normal one.
        if (score < 90) {
            btn_submit.setBackgroundResource(R.drawable.btn_r64_red);
        } else {
            btn_submit.setBackgroundResource(R.drawable.btn_r64);
        }


        // Unanswered is whatever is neither right nor wrong: for example, 100 total with 80 right
        // and 5 wrong gives 15.
        int unAnswerCount = totalCount - answerRightCount - answerErrorCount;
        // With nothing left unanswered, the continue button is hidden with INVISIBLE, which keeps
        // its space in the layout, and the submit label changes to its longer form.
        if (unAnswerCount == 0) {
            btn_continue.setVisibility(View.INVISIBLE);
            btn_submit.setText("现在交卷");
        } else {
            btn_continue.setVisibility(View.VISIBLE);
            btn_submit.setText("交卷");
        }

        tvUnAnswer.setText(String.valueOf(unAnswerCount));
        tvAnswerCount.setText(String.valueOf(answerRightCount + answerErrorCount));
        tvAnswerError.setText(String.valueOf(answerErrorCount));

    }


    /**
     * Reads the theme preference once, when the dialog is built, so a theme change while the
     * dialog is open is not picked up. The dark theme uses three greys for values, titles and the
     * small labels; the light theme uses one colour for all three.
     */
    private void refreshTheme() {
        int mTextColor;
        int mTextTitleColor;
        int mTextTiColor;
        if (LearnPreferences.isThemeColorBlack()) {
            mTextColor = getContext().getResources().getColor(R.color.text_ccc, null);
            mTextTitleColor = getContext().getResources().getColor(R.color.text_999, null);
            mTextTiColor = getContext().getResources().getColor(R.color.text_666, null);
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg_black, null));
        } else {
            mTextColor = getContext().getResources().getColor(R.color.text_333, null);
            mTextTitleColor = getContext().getResources().getColor(R.color.text_333, null);
            mTextTiColor = getContext().getResources().getColor(R.color.text_333, null);
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg, null));
        }
        tvUnAnswer.setTextColor(mTextColor);
        tvAnswerCount.setTextColor(mTextColor);
        tvAnswerError.setTextColor(mTextColor);
        tvUnAnswerTitle.setTextColor(mTextTitleColor);
        tvAnswerCountTitle.setTextColor(mTextTitleColor);
        tvAnswerErrorTitle.setTextColor(mTextTitleColor);
        tvUnAnswerTi.setTextColor(mTextTiColor);
        tvAnswerCountTi.setTextColor(mTextTiColor);
        tvAnswerErrorTi.setTextColor(mTextTiColor);

        btn_continue.setTextColor(mTextColor);
        btn_continue_next.setTextColor(mTextColor);
    }


}
