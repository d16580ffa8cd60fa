/*
 * Feeds a RecyclerView with one item per BeanLearn question: the numbered question text rendered
 * from HTML with inline images, an optional picture that opens a full-size preview when tapped,
 * the option picker and the answer/skill panel. Answers recorded through addDataAnswerRight and
 * addDataAnswerError live in two maps keyed by the question id as a string and holding the chosen
 * option. On bind, these maps decide whether the skill panel shows, which choice is passed to both
 * child views, and whether option taps reach the OnAnswerItemClickListener. None of the setters
 * notify the adapter, so affected items only change once they are rebound.
 */
package com.jk.module.base.module.sanli;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.common.URLImageParser;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SanliLearnAdapter extends RecyclerView.Adapter<SanliLearnViewHolder> {
	private final Activity mContext;
	private boolean isLearnMode = false;
	/**
	 * Replaced wholesale by setQuestionData rather than filled; a null list makes getItemCount
	 * report zero.
	 */
	private ArrayList<BeanLearn> QuestionData = new ArrayList<>();
	/**
	 * Question id string to selected option; when binding, an entry here is checked before one in
	 * currAnswerError for the same id.
	 */
	private HashMap<String, Integer> currAnswerRight = new HashMap<>();
	private HashMap<String, Integer> currAnswerError = new HashMap<>();
	private boolean isNiuBi;
	/**
	 * Ids are held as strings, so addFreeQuestion and onBindViewHolder both turn the int id into a
	 * string with + "" to match.
	 */
	private final Set<String> freeQuestionIds;
	private SanliLearnAdapter.OnAnswerItemClickListener mOnAnswerItemClickListener;

	public SanliLearnAdapter(Activity activity) {
		mContext = activity;
		freeQuestionIds = LearnPreferences.getFreeQuestionIds();
	}

	public void setLearnMode(boolean learnMode) {
		isLearnMode = learnMode;
	}

	public void setQuestionData(ArrayList<BeanLearn> questionData) {
		QuestionData = questionData;
	}

	public void addFreeQuestion(int questionId) {
		freeQuestionIds.add(questionId + "");
	}

	public void addDataAnswerRight(int questionId, int select) {
		if (currAnswerRight == null) {
			currAnswerRight = new HashMap<>();
		}
		currAnswerRight.put(String.valueOf(questionId), select);
	}

	public void addDataAnswerError(int questionId, int select) {
		if (currAnswerError == null) {
			currAnswerError = new HashMap<>();
		}
		currAnswerError.put(String.valueOf(questionId), select);
	}

	public void setOnAnswerItemClickListener(SanliLearnAdapter.OnAnswerItemClickListener listener) {
		this.mOnAnswerItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return QuestionData == null ? 0 : QuestionData.size();
	}

	@Override
	public long getItemId(int position) {
		return QuestionData.get(position).getId();
	}

	@Override
	public SanliLearnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sanli_learn_listview, parent, false);
		return new SanliLearnViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SanliLearnViewHolder holder, int position) {
		final BeanLearn beanLearn = QuestionData.get(position);
		boolean hasAnswerRight = currAnswerRight.containsKey(String.valueOf(beanLearn.getId()));
		boolean hasAnswerError = currAnswerError.containsKey(String.valueOf(beanLearn.getId()));
		boolean isFreeQuestion = freeQuestionIds.contains(beanLearn.getId() + "");

		// Prefixes the 1-based number with an ideographic comma, e.g. position 0 gives "1、"
		// followed by the question HTML.
		holder.tv_question.setText(HtmlCompat.fromHtml(position + 1 + "、" + beanLearn.getQuestion(), HtmlCompat.FROM_HTML_MODE_LEGACY, new URLImageParser(mContext, 2), null));

		//处理图片
		String mediaUrl = beanLearn.getMediaUrl();
		if (TextUtils.isEmpty(mediaUrl)) {
			holder.content_img.setVisibility(View.GONE);
		} else {
			holder.content_img.setVisibility(View.VISIBLE);
			GlideUtil.show(holder.content_img, mediaUrl, R.mipmap.default_img);
			// The preview gets the OSS base path prepended to mediaUrl, while Glide receives
			// mediaUrl as is.
			holder.content_img.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + mediaUrl).show());
		}

		//技巧区域
		holder.mViewLearnSkill.setContent(beanLearn, isNiuBi, isFreeQuestion, 0);

		// The skill panel is visible in learn mode or once the question has any recorded answer,
		// and hidden otherwise.
		if (isLearnMode || hasAnswerRight || hasAnswerError) {
			holder.mViewLearnSkill.show();
		} else {
			holder.mViewLearnSkill.hide();
		}

		// 0 means no answer; a null map value also falls back to 0, and a right answer is looked
		// up before an error one.
		int answerYourType = 0;
		if (hasAnswerRight) {
			Integer yourType = currAnswerRight.get(String.valueOf(beanLearn.getId()));
			answerYourType = yourType == null ? 0 : yourType;
		} else if (hasAnswerError) {
			Integer yourType = currAnswerError.get(String.valueOf(beanLearn.getId()));
			answerYourType = yourType == null ? 0 : yourType;
		}
		holder.mViewLearnSkill.setAnswer(mContext, beanLearn.getId(), beanLearn.getAnswerReal(), beanLearn.getOptionType(), answerYourType);

		//选项
		holder.mViewLearnChoose.setData(beanLearn, isNiuBi, false, isLearnMode, answerYourType);
		// hasAnswerRight and hasAnswerError are captured at bind time, so a newly recorded answer
		// only stops taps being forwarded after the item is rebound. The y passed on adds the
		// picker's getY, its offset within its parent.
		holder.mViewLearnChoose.setOnAnswerClickListener((itemId, y, isAnswerModeOk) -> {
			if (isAnswerModeOk) {
				return;
			}
			if (!isLearnMode && !hasAnswerRight && !hasAnswerError) {
				if (mOnAnswerItemClickListener != null) {
					mOnAnswerItemClickListener.onClick(beanLearn, itemId, y + holder.mViewLearnChoose.getY());
				}
			}
		});
		// Reapplied on every bind because a recycled holder keeps whatever size it last had.
		holder.refreshTextSize(LearnPreferences.getThemeTextSize());
	}

	/**
	 * Only reads the flag; items already bound keep the old value until rebound.
	 */
	public void refreshNiuBi() {
		isNiuBi = UserPreferences.isNiuBi();
	}

	public interface OnAnswerItemClickListener {
		void onClick(BeanLearn beanLearn, int id, float y);
	}
}
