/*
 * Shows a bottom sheet with a six-column grid of question numbers, right and error counters and,
 * outside exam mode, a checkbox that adds history records to both. setData stores the record sets,
 * builds a SanliLearnSerialAdapter from them and scrolls to the current position. Tapping a number
 * forwards its position to the callback given at construction and closes the sheet. Toggling the
 * checkbox saves the choice in LearnPreferences, recomputes the counters and redraws the grid.
 * setData must run before the checkbox is toggled, because setCount reads the record sets it
 * stores.
 */
package com.jk.module.base.module.sanli;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;
import java.util.Set;

public class SanliProgressDialog extends BottomSheetDialog {
	private final boolean isExam;
	private final RecyclerView mSerialRecyclerView;
	private final AppCompatTextView tv_count_right;
	private final AppCompatTextView tv_count_error;
	private final ICallBack callback;
	private Set<Integer> learnRecordRight;//全部模式正确的记录
	private SparseArray<Integer> learnRecordError;//全部模式错误的记录
	private Set<Integer> learnRecordRightHis;//历史记录模式正确的记录
	private Set<Integer> learnRecordErrorHis;//历史记录模式错误的记录
	private SanliLearnSerialAdapter mLearnSerialAdapter;

	/**
	 * Views are looked up right after setContentView, so the final fields are set before onCreate
	 * or setData use them.
	 */
	public SanliProgressDialog(Context context, boolean isExam, ICallBack callback) {
		super(context);
		setContentView(R.layout.sanli_learn_progress_dialog);
		// The translucent status flag lets the sheet's window extend under the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.isExam = isExam;
		this.callback = callback;
		tv_count_right = findViewById(R.id.tv_count_right);
		tv_count_error = findViewById(R.id.tv_count_error);
		mSerialRecyclerView = findViewById(R.id.mSerialRecyclerView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View btnClose = findViewById(R.id.btn_close);
		if (btnClose != null) {
			btnClose.setOnClickListener(v -> dismiss());
		}
		AppCompatCheckBox checkBox = findViewById(R.id.check_show_history);
		if (checkBox != null) {
			// In exam mode the checkbox is hidden, and setCount ignores history there as well.
			checkBox.setVisibility(isExam ? View.GONE : View.VISIBLE);
			checkBox.setChecked(LearnPreferences.isShowHistoryRecord());
			checkBox.setOnCheckedChangeListener((v, checked) -> {
				LearnPreferences.setShowHistoryRecord(checked);
				setCount(checked);
				if (mLearnSerialAdapter != null) {
					mLearnSerialAdapter.setShowHistoryRecord(checked);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		BottomSheetBehavior<FrameLayout> behavior = getBehavior();
		// Forces the sheet fully open on every start, so the whole grid shows instead of the
		// collapsed peek height.
		if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
			behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	public void setData(ArrayList<BeanLearn> QuestionData, Set<Integer> learnRecordRight, SparseArray<Integer> learnRecordError, Set<Integer> learnRecordRight_His, Set<Integer> learnRecordError_His, int curPosition) {
		this.learnRecordRight = learnRecordRight;
		this.learnRecordError = learnRecordError;
		this.learnRecordRightHis = learnRecordRight_His;
		this.learnRecordErrorHis = learnRecordError_His;
		// A new adapter is built on each call; the right and history sets are shared by reference,
		// while the error SparseArray only has its keys copied.
		mLearnSerialAdapter = new SanliLearnSerialAdapter(QuestionData, learnRecordRight, learnRecordError, learnRecordRight_His, learnRecordError_His);
		mLearnSerialAdapter.setCallback((position) -> {
			callback.onCallBack(position);
			dismiss();
		});
		mSerialRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
		mSerialRecyclerView.setAdapter(mLearnSerialAdapter);
		// Set right after attaching and before the first layout pass binds cells, so the first
		// layout already highlights the current cell.
		mLearnSerialAdapter.setCurPosition(curPosition);
		mSerialRecyclerView.smoothScrollToPosition(curPosition);
		setCount(LearnPreferences.isShowHistoryRecord());
	}

	private void setCount(boolean isShowHistoryRecord) {
		// Counters are plain size sums: e.g. 3 right now and 4 right in history show 7 when
		// history is on outside exam mode.
		if (isExam || !isShowHistoryRecord) {
			tv_count_right.setText(String.valueOf(learnRecordRight.size()));
			tv_count_error.setText(String.valueOf(learnRecordError.size()));
		} else {
			tv_count_right.setText(String.valueOf(learnRecordRight.size() + learnRecordRightHis.size()));
			tv_count_error.setText(String.valueOf(learnRecordError.size() + learnRecordErrorHis.size()));
		}
	}
}
