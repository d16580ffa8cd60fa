/*
 * Shows a bottom-sheet summary before an exam is handed in. The constructor binds the layout's
 * views, wires three buttons to an optional OnSubmitListener and colours the views by the stored
 * theme. setData then fills in the counts, animates the score bar and picks the submit button's
 * style and text. What happens next is up to the caller: the submit button reports submit(false)
 * and leaves the sheet open, the continue-next button reports submit(true) and dismisses it, and
 * showContinueNext makes that second button visible.
 */
package jk.together.module.exam;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jk.module.library.common.utils.YqjkUtil;
import com.jk.module.library.ui.ViewLearnProgress;

import jk.together.R;
import jk.together.storage.LearnPreferences;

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
     * Optional. Every button handler checks it for null, so without a listener the continue and
     * continue-next buttons still dismiss the sheet.
     */
    private OnSubmitListener mOnSubmitListener;

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        mOnSubmitListener = onSubmitListener;
    }

    /**
     * cancel reports a return to answering. submit's flag is false from the submit button and true
     * from the continue-next button.
     */
    public interface OnSubmitListener {
        void cancel();

        void submit(boolean isContinue);
    }

    public ExamDialogSubmit(Context context) {
        super(context);
        setContentView(R.layout.exam_dialog_submit);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        layout = findViewById(R.id.layout);
        mProgressBar = (ViewLearnProgress) findViewById(R.id.mProgressBar);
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

        // The null checks cover only this wiring. showContinueNext, setData and refreshTheme use
        // the same buttons unchecked, so the layout must contain them.
        if (btn_continue != null) {
            btn_continue.setOnClickListener(v -> {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.cancel();
                }
                // The listener is told first, so it runs while the sheet is still showing.
                dismiss();
            });
        }

        if (btn_submit != null) {
            // Unlike the other two buttons, this one does not dismiss the sheet. Closing it is
            // left to the listener or the caller.
            btn_submit.setOnClickListener(v -> {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.submit(false);
                }
            });
        }

        if (btn_continue_next != null) {
            btn_continue_next.setOnClickListener(v -> {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.submit(true);
                }
                dismiss();
            });
        }

        // Runs last because it colours views bound above. The theme is read only here, so a theme
        // change after construction does not show.
        refreshTheme();
    }

    public void showContinueNext() {
        btn_continue_next.setVisibility(View.VISIBLE);
    }


    public void setData(int size, int answer, int error) {
        // The score comes from size and answer only; error does not enter it.
        int score = YqjkUtil.calcScore(size, answer);

        mProgressBar.setMax(100);
        // Animates linearly over one second from the bar's current value to the score on a 0–100
        // scale. The update listener writes each step back through setVelocity.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mProgressBar, "",
                new int[]{mProgressBar.getVelocity(), score});
        objectAnimator.setDuration(1000).setInterpolator(new LinearInterpolator());
        objectAnimator.addUpdateListener(animation -> {
            int velocity = (int) animation.getAnimatedValue();
            mProgressBar.setVelocity(velocity);
        });
        objectAnimator.start();
        // Below 90 the submit button uses the red background; at 90 or above it uses the normal
        // one.
        if (score < 90) {
            btn_submit.setBackgroundResource(R.drawable.btn_r64_red);
        } else {
            btn_submit.setBackgroundResource(R.drawable.btn_r64);
        }

        // Unanswered is what is left of size after answer and error, so answer counts correct
        // answers. For example, size 100, answer 88 and error 7 give unAnswer 5; the answered
        // field then shows 95 and the error field 7.
        int unAnswer = size - answer - error;

        if (unAnswer==0){
            // With nothing left to answer, the go-back button is hidden with INVISIBLE, which
            // keeps its layout space, and the submit text switches to the hand-in-now wording.
            btn_continue.setVisibility(View.INVISIBLE);
            btn_submit.setText("现在交卷");
        }else{
            btn_continue.setVisibility(View.VISIBLE);
            btn_submit.setText("交卷");
        }

        tvUnAnswer.setText(String.valueOf(unAnswer));
        tvAnswerCount.setText(String.valueOf(answer + error));
        tvAnswerError.setText(String.valueOf(error));


    }

    /**
     * Picks the value, title and Ti text colours and the background. The dark theme uses three
     * greys, lightest for values and darkest for Ti. The light theme uses one colour for all
     * three.
     */
    private void refreshTheme() {
        int value;
        int title;
        int ti;
        if (LearnPreferences.isThemeColorBlack()) {
            value = getContext().getResources().getColor(R.color.text_ccc);
            title = getContext().getResources().getColor(R.color.text_999);
            ti = getContext().getResources().getColor(R.color.text_666);
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg_black));
        } else {
            value = getContext().getResources().getColor(R.color.text_333);
            title = getContext().getResources().getColor(R.color.text_333);
            ti = getContext().getResources().getColor(R.color.text_333);
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg));
        }
        tvUnAnswer.setTextColor(value);
        tvAnswerCount.setTextColor(value);
        tvAnswerError.setTextColor(value);

        tvUnAnswerTitle.setTextColor(title);
        tvAnswerCountTitle.setTextColor(title);
        tvAnswerErrorTitle.setTextColor(title);

        tvUnAnswerTi.setTextColor(ti);
        tvAnswerCountTi.setTextColor(ti);
        tvAnswerErrorTi.setTextColor(ti);

        btn_continue.setTextColor(value);
        btn_continue_next.setTextColor(value);
    }

}
