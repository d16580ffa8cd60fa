/*
 * Shows a question's answer text with a correction button. setAnswer links the view to a question
 * id and, optionally, an activity. On a tap, a null activity opens the plain feedback screen, and
 * otherwise a screenshot of the activity is taken and passed, together with the question id, to
 * the correction feedback screen. show and hide only switch visibility, and setTextSize and
 * refreshTheme restyle it from the preferences.
 */
package jk.together.module.learn.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.Common;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.storage.LearnPreferences;

//解析 单独UI
public class ViewLearnAnswer extends LinearLayout {

    private AppCompatTextView tv_answer, btn_correct;
    /**
     * Stays null until setAnswer gives one; it selects which feedback route the button takes.
     */
    private Activity activity;
    private int questionId;


    public ViewLearnAnswer(Context context) {
        super(context);
        init(null);
    }

    public ViewLearnAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewLearnAnswer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.learn_view_answer, this);

        tv_answer = findViewById(R.id.tv_answer);
        btn_correct = findViewById(R.id.btn_correct);

        btn_correct.setOnClickListener(view -> {
            if (activity == null) {
                CommLayoutActivity.start(EnumLayoutType.FEEDBACK_INPUT, "反馈或咨询", "题目纠错");
            } else {
                // The screenshot is taken at click time, so it captures whatever the activity
                // shows at that moment.
                String path = Common.ScreenshotsFull(activity);
                // The last argument is the question id followed by "|"; for example, 1234 becomes
                // "1234|".
                CommLayoutActivity.start(EnumLayoutType.FEEDBACK_INPUT_CORRECT, "反馈或咨询", path, questionId + "|");
            }
        });
    }

    public void setAnswer(Activity activity, int id, String text) {
        this.activity = activity;
        questionId = id;
        tv_answer.setText("答案  " + text);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }


    public void setTextSize() {
        tv_answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(18));
        // The button asks getThemeTextSize for 12 and the answer for 18, so the answer text stays
        // larger than the button.
        btn_correct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(12));
    }

    public void refreshTheme(boolean isBlack) {
        // The background drawable and both text colors switch together.
        if (isBlack) {
            setBackgroundResource(R.drawable.bg_r4_1f1f21);
            tv_answer.setTextColor(getResources().getColor(R.color.text_ccc));
            btn_correct.setTextColor(getResources().getColor(R.color.text_666));
        } else {
            setBackgroundResource(R.drawable.bg_r4_f8f9fb);
            tv_answer.setTextColor(getResources().getColor(R.color.text_333));
            btn_correct.setTextColor(getResources().getColor(R.color.text_aaa));
        }
    }
}
