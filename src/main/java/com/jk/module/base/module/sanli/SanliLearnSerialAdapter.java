/*
 * Drives a grid of numbered question cells: each cell shows position + 1, with a background and
 * text colour chosen from the question's status, and tapping it reports the position through the
 * ICallBack. Status comes from id sets for the current records. When history display is on, the
 * history sets are merged in by union. The error records arrive as a SparseArray and only its keys
 * are kept.
 */
package com.jk.module.base.module.sanli;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SanliLearnSerialAdapter extends RecyclerView.Adapter<SanliLearnSerialAdapter.ViewHolder> {
	private final ArrayList<BeanLearn> QuestionData;
	private final Set<Integer> learnRecordRight; //全部模式正确的记录
	private final Set<Integer> learnRecordError; //全部模式错误的记录
	private final Set<Integer> learnRecordRight_His; //历史记录模式正确的记录
	private final Set<Integer> learnRecordError_His; //历史记录模式错误的记录
	private int curPosition;
	/**
	 * Starts from the saved preference; setShowHistoryRecord changes it and redraws every cell.
	 */
	private boolean isShowHistoryRecord = LearnPreferences.isShowHistoryRecord();
	private ICallBack callback;

	public SanliLearnSerialAdapter(ArrayList<BeanLearn> QuestionData, Set<Integer> learnRecordRightId, SparseArray<Integer> learnRecordErrorArrayId, Set<Integer> learnRecordRight_HisArray, Set<Integer> learnRecordError_HisArray) {
		this.QuestionData = QuestionData;
		this.learnRecordRight = learnRecordRightId;
		this.learnRecordError = new HashSet<>();
		// Copies the keys only; the SparseArray's values are dropped, and later changes to it do
		// not reach this set.
		for (int i = 0; i < learnRecordErrorArrayId.size(); i++) {
			learnRecordError.add(learnRecordErrorArrayId.keyAt(i));
		}
		this.learnRecordRight_His = learnRecordRight_HisArray;
		this.learnRecordError_His = learnRecordError_HisArray;
	}

	public void setShowHistoryRecord(boolean showHistoryRecord) {
		isShowHistoryRecord = showHistoryRecord;
		notifyItemRangeChanged(0, QuestionData.size());
	}

	/**
	 * No notify here, so the new position only shows in cells bound afterwards.
	 */
	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	public void setCallback(ICallBack callback) {
		this.callback = callback;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_listview_serial, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		BeanLearn beanLearn = QuestionData.get(position);
		int resBg = 0;
		int resTextColor = 0;
		// With history on, a question counts as right if it is in either right set; with history
		// off, only learnRecordRight counts. Errors follow the same rule just below.
		boolean isRight = isShowHistoryRecord ? (learnRecordRight.contains(beanLearn.getId()) || learnRecordRight_His.contains(beanLearn.getId())) : learnRecordRight.contains(beanLearn.getId());
		boolean isError = learnRecordError.contains(beanLearn.getId());
		if (isShowHistoryRecord) {
			isError = isError || learnRecordError_His.contains(beanLearn.getId());
		}
		// The current position wins over any status, and error wins over right: e.g. with history
		// on, an id in both learnRecordRight and learnRecordError_His is drawn red.
		if (position == curPosition) {
			resBg = R.drawable.learn_topic_num_current;
			resTextColor = R.color.colorBlue;
		} else if (isRight || isError) {
			if (isError) {
				resBg = R.drawable.learn_topic_num_err;
				resTextColor = R.color.colorRed;
			} else {
				resBg = R.drawable.learn_topic_num_right;
				resTextColor = R.color.colorGreen;
			}
		} else {
			resBg = R.drawable.learn_topic_num;
			resTextColor = R.color.text_999;
		}
		holder.mNum.setBackgroundResource(resBg);
		// Resources.getColor(int, Theme) needs API 23 or higher.
		holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(resTextColor, null));
		holder.mNum.setText(String.valueOf(position + 1));
		// Reports the adapter position captured at bind time, not the question id.
		holder.mNum.setOnClickListener(v -> {
			if (callback != null) {
				callback.onCallBack(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return QuestionData == null ? 0 : QuestionData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView mNum;

		ViewHolder(View inflate) {
			super(inflate);
			mNum = inflate.findViewById(R.id.num);
		}
	}
}
