/*
 * Extends ViewLearnSkill with the correct answer, a line showing the user's differing choice and a
 * correction button. setAnswer must be called on bind to store the activity and question id that
 * the button uses. Before that call, the button only opens a general feedback screen.
 */
package com.jk.module.base.module.sanli;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.view.ViewLearnSkill;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseLearnPreferences;

public class SanliViewLearnSkill extends ViewLearnSkill {
	public static final String TAG = "SanliViewLearnSkill";
	private AppCompatTextView tv_answer;
	private AppCompatTextView tv_answer_you;
	private AppCompatTextView btn_correct;
	private int questionId;
	private Activity activity;

	public SanliViewLearnSkill(Context context) {
		this(context, null);
	}

	public SanliViewLearnSkill(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SanliViewLearnSkill(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSanliView();
	}

	private void initSanliView() {
		tv_answer = findViewById(R.id.tv_answer);
		tv_answer_you = findViewById(R.id.tv_answer_you);
		btn_correct = findViewById(R.id.btn_correct);
		// With an activity set, the button takes a full screenshot and passes its path to the
		// correction feedback screen, along with the question id followed by "|".
		btn_correct.setOnClickListener(view -> {
			if (activity == null) {
				CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT, "反馈或咨询", "题目纠错");
				return;
			}
			//截屏
			String imgPath = Common.ScreenshotsFull(activity);
			//加入其他参数
			CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT_CORRECT, "反馈或咨询", imgPath, questionId + "|");
		});
	}

	public void setAnswer(Activity activity, int questionId, String answerReal, int topicType, int answerUser) {
		this.activity = activity;
		this.questionId = questionId;
		tv_answer.setText(answerReal);
		// 0 means unanswered, so the user line is cleared.
		if (answerUser == 0) {
			tv_answer_you.setText("");
			return;
		}
		// Converts the stored option code into the same text form as answerReal so the two can be
		// compared; a matching choice leaves the line empty, so only wrong picks are shown.
		String choose = BeanLearn.getAnswerReal(topicType, answerUser);
		if (TextUtils.equals(choose, answerReal)) {
			tv_answer_you.setText("");
		} else {
			tv_answer_you.setText("你选择了：" + choose);
		}
	}

	@Override
	public void setTextSize(int textSize) {
		// Each text keeps its own base size (20, 12, 14, 20, 17, 12), scaled by the same level.
		tv_answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSize, 20f));
		tv_answer_you.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSize, 12f));
		btn_correct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSize, 14f));
		tv_content_skill.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSize, 20f));
		tv_tips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSize, 17f));
		tv_tips2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSize, 12f));
	}
}
