package com.jk.module.base.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.model.BeanAppFeedback;

import java.util.ArrayList;

/**
 * Card listing the user's own feedback items, with a button that opens the screen for submitting
 * new feedback.
 */
public class ViewMineQuestion extends ConstraintLayout {
	private final String TAG = "ViewMineQuestion";

	private final LinearLayout layout_main;
	private final AppCompatTextView tv_title;

	public ViewMineQuestion(@NonNull Context context) {
		this(context, null);
	}

	public ViewMineQuestion(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewMineQuestion(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View.inflate(context, R.layout.feedback_question_mine, this);

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tv_title = (AppCompatTextView) this.findViewById(R.id.tv_title);
		layout_main = (LinearLayout) this.findViewById(R.id.layout_main);
		this.findViewById(R.id.btn_new_feedback).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT, "反馈或咨询"));
	}

	public void setData(ArrayList<BeanAppFeedback> listMineQuestion) {
		// Clearing first makes each call replace the rows rather than append to them; a null or
		// empty list leaves the card with no rows.
		layout_main.removeAllViews();
		if (listMineQuestion == null || listMineQuestion.size() <= 0) {
			return;
		}

		for (BeanAppFeedback beanAppFeedback : listMineQuestion) {
			// attachToRoot is false, so the row takes layout params from this view but is added to
			// layout_main below.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.feedback_question_mine_list, this, false);

			((AppCompatTextView) view.findViewById(R.id.tv_title)).setText(beanAppFeedback.getMessage_());
			((AppCompatTextView) view.findViewById(R.id.tv_time)).setText(UtilTime.formatDate(UtilTime.parseDate(beanAppFeedback.getCreate_time_(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm"));
			AppCompatTextView tv_new = view.findViewById(R.id.tv_new);
			AppCompatImageView iv_seq = view.findViewById(R.id.seq);

			// The badge and the marker show together; the hidden marker uses INVISIBLE rather than
			// GONE, so it still keeps its space in the row.
			if (beanAppFeedback.hasNewReply()) {
				tv_new.setVisibility(View.VISIBLE);
				iv_seq.setVisibility(View.VISIBLE);
			} else {
				tv_new.setVisibility(View.GONE);
				iv_seq.setVisibility(View.INVISIBLE);
			}

			final boolean[] isNew = {beanAppFeedback.hasNewReply()};
			view.setOnClickListener(v -> {
				tv_new.setVisibility(View.GONE);
				iv_seq.setVisibility(View.INVISIBLE);
				// The server call and the local unread decrement happen only on the first tap of an
				// item that has a new reply.
				if (isNew[0]) {
					isNew[0] = false;
					SendApiController.getInstance().setFeedbackUnNew(beanAppFeedback.getId_());
					DefaultPreferences.setFeedbackUnreadCount(DefaultPreferences.getFeedbackUnreadCount() - 1);
				}

				// The bean reaches the chat screen through the user cache under a key such as
				// "ViewMineQuestion_42" for id 42; only the key is passed to the start call.
				String key = TAG + "_" + beanAppFeedback.getId_();
				ACache.getInstanceUser().put(key, beanAppFeedback);
				CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_CHAT, tv_title.getText().toString(), key);
			});
			layout_main.addView(view);
		}
	}
}
