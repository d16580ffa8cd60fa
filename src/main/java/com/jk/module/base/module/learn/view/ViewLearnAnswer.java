/*
 * Shows a question's correct answer and, when the user picked something different, what they
 * chose, plus a button that opens the feedback screen. setAnswer stores the activity and question
 * id that the button's click handler reads later, so clicks before the first setAnswer call open
 * the plain feedback form.
 */
package com.jk.module.base.module.learn.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanLearn;

public class ViewLearnAnswer extends LinearLayout {

    private final AppCompatTextView tv_answer;
    private final AppCompatTextView tv_answer_you;
    private final AppCompatTextView btn_correct;
    /**
     * Stays null until setAnswer runs; the correction button checks it to decide which feedback
     * form to open.
     */
    private Activity activity;
    private int questionId;

    public ViewLearnAnswer(Context context) {
        this(context, null);
    }

    public ViewLearnAnswer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLearnAnswer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.learn_view_answer, this);
        tv_answer = findViewById(R.id.tv_answer);
        tv_answer_you = findViewById(R.id.tv_answer_you);
        btn_correct = findViewById(R.id.btn_correct);

        // With an activity known, a full screenshot is taken and passed along with the question id
        // followed by "|".
        btn_correct.setOnClickListener(v -> {
            if (activity == null) {
                CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT, "反馈或咨询", "题目纠错");
            }else{
                String img = Common.ScreenshotsFull(activity);
                CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT_CORRECT, "反馈或咨询",img, questionId + "|");
            }
        });
    }

    public void setAnswer(Activity activity, int questionId, String answerReal, int optionType, int answerYou) {
        this.activity = activity;
        this.questionId = questionId;

        tv_answer.setText("答案  " + answerReal);

        // Zero means no choice was recorded, so the "you chose" line stays empty.
        if (answerYou == 0) {
            tv_answer_you.setText("");
        } else {
            // BeanLearn.getAnswerReal turns the option type and the stored choice into the same
            // text form as answerReal, so the two can be compared directly.
            String answerChoose = BeanLearn.getAnswerReal(optionType, answerYou);
            // A matching choice shows nothing; only a different choice is spelled out.
            if (TextUtils.equals(answerChoose, answerReal)) {
                tv_answer_you.setText("");
            } else {
                tv_answer_you.setText("你选择了：" + answerChoose);
            }
        }
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    public void hide(){
        setVisibility(GONE);
    }

    public void setTextSize(int scaleType) {
        // The answer line uses a base size of 18, and the "you chose" line and the button use 12,
        // each scaled by the same scale type.
        tv_answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(scaleType, 18));
        tv_answer_you.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(scaleType, 12));
        btn_correct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(scaleType, 12));
    }

    public void refreshTheme(boolean isShowTheme) {
        if (isShowTheme) {
            setBackgroundResource(R.drawable.bg_r4_1f1f21);
            tv_answer.setTextColor(getResources().getColor(R.color.text_ccc,null));
            // The "you chose" line uses text_666 in both modes; only the background, the answer
            // line and the button change.
            tv_answer_you.setTextColor(getResources().getColor(R.color.text_666,null));
            btn_correct.setTextColor(getResources().getColor(R.color.text_666,null));
        } else {
            setBackgroundResource(R.drawable.bg_r4_f8f9fb);
            tv_answer.setTextColor(getResources().getColor(R.color.text_333,null));
            tv_answer_you.setTextColor(getResources().getColor(R.color.text_666,null));
            btn_correct.setTextColor(getResources().getColor(R.color.text_aaa,null));
        }
    }
}
