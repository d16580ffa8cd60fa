/*
 * Runs a question-bank update in a dialog that has four screens: a prompt listing new questions by
 * date, a progress screen, a finished screen with current counts, and an error screen.
 * setUpdateTips and each show method rewrite the same views and store the screen number in
 * showType. The main button's click handler switches on showType to start the update, open
 * new-question practice, or close the dialog. startUpdate passes createTime to the shared
 * BankUpdateController and maps its callbacks onto those screens, and IUpdateDBListener hears the
 * outcome.
 */
package com.jk.module.base.module.bank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jk.module.base.R;
import com.jk.module.base.controller.BankUpdateController;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.response.GetBankNewCountResponse;

import java.util.ArrayList;
import java.util.Date;

public class DialogUpdateDB extends Dialog {
	///////////////////////////////////////////////////////////////////////////
	// vewObject
	///////////////////////////////////////////////////////////////////////////
	private final TextView tv_title;
	private final TextView tv_desc;
	private final TextView tv_new_question_count;
	private final TextView tv_new_question_tips1;
	private final TextView tv_new_question_tips2;
	private final ViewQuestionCount mViewQuestionCount;
	private final View mProgressBar;
	private final TextView btn_fixed;
	private final AppCompatImageButton btn_close;

	///////////////////////////////////////////////////////////////////////////
	// data
	///////////////////////////////////////////////////////////////////////////
	private final String TAG = "DialogUpdateDB";
	private final String createTime;
	/**
	 * Current screen: 0 prompt, 1 updating, 2 finished, 3 error. It starts at 0, so the main
	 * button starts an update even if setUpdateTips was never called.
	 */
	private int showType;

	/**
	 * Told once the update ends: true from showOver, false from showError.
	 */
	public interface IUpdateDBListener {
		void onOver(boolean isSucc);
	}

	private IUpdateDBListener mUpdateDBListener;

	public void setUpdateDBListener(IUpdateDBListener updateDBListener) {
		mUpdateDBListener = updateDBListener;
	}

	public DialogUpdateDB(Context context, String createTime) {
		super(context, R.style.PLAppDialog_TransBg);
		setContentView(R.layout.dialog_update_db);
		this.createTime = createTime;

		tv_title = findViewById(R.id.tv_title);
		tv_desc = findViewById(R.id.tv_desc);
		tv_new_question_count = findViewById(R.id.tv_new_question_count);
		tv_new_question_tips1 = findViewById(R.id.tv_new_question_tips1);
		tv_new_question_tips2 = findViewById(R.id.tv_new_question_tips2);
		mViewQuestionCount = findViewById(R.id.mViewQuestionCount);
		mProgressBar = findViewById(R.id.mProgressBar);

		btn_fixed = findViewById(R.id.btn_fixed);
		btn_close = findViewById(R.id.btn_close);
		// The close button is wired here, but the main button is wired only in onCreate, which
		// runs when the dialog is first shown.
		btn_close.setOnClickListener(v -> dismiss());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stray tap outside does not close the dialog in the middle of an update.
		setCanceledOnTouchOutside(false);
		btn_fixed.setOnClickListener(v -> {
			// Type 1 has no case, but the button is disabled on that screen.
			switch (showType) {
				case 0: {//更新题库
					startUpdate();
				}
				break;
				case 2: {//最后
					CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_NEW_QUESTION, "新题练习");
					dismiss();
				}
				break;
				case 3: {//出错
					dismiss();
				}
				break;
			}
		});
	}

	/**
	 * Builds the prompt screen with one line per entry: its creation date, reformatted from
	 * yyyy-MM-dd to month and day, and then its count. For example, an entry with count 12 adds a
	 * line ending in 更新12题. An empty list leaves the count text empty.
	 */
	public void setUpdateTips(ArrayList<GetBankNewCountResponse.BeanResult> mResult) {
		showType = 0;
		StringBuilder sb = new StringBuilder();
		for (GetBankNewCountResponse.BeanResult bean : mResult) {
			Date date = UtilTime.parseDate(bean.getCreateTime(), "yyyy-MM-dd");
			sb.append(UtilTime.formatDate(date, "MM月dd日"));
			sb.append("，更新").append(bean.getCount_()).append("题\n");
		}
		tv_title.setText("题库更新");
		tv_desc.setText("请及时更新进行练习");

		tv_new_question_tips1.setText("优化试题技巧");
		tv_new_question_tips2.setText("更新题库不会影响您的做题记录");
		tv_new_question_count.setText(sb.toString());

		btn_fixed.setText("立即更新");
		btn_fixed.setBackgroundResource(R.drawable.btn_r64);
		btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorWhite, null));
		btn_fixed.setEnabled(true);

		tv_new_question_count.setVisibility(View.VISIBLE);
		tv_new_question_tips1.setVisibility(View.VISIBLE);
		tv_new_question_tips2.setVisibility(View.VISIBLE);
		mViewQuestionCount.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		btn_close.setVisibility(View.VISIBLE);
	}

	/**
	 * While the download runs, the main button becomes a disabled status label and the close
	 * button is hidden, so neither button can interrupt the update.
	 */
	private void showUpdateProgress() {
		showType = 1;
		tv_title.setText("题库更新");
		tv_desc.setText("需要更新题库才能继续练题");
		btn_fixed.setText("正在更新中，请稍候...");
		btn_fixed.setBackgroundResource(R.drawable.trans);
		btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorBlue, null));
		btn_fixed.setEnabled(false);

		tv_new_question_count.setVisibility(View.VISIBLE);
		tv_new_question_tips1.setVisibility(View.INVISIBLE);
		tv_new_question_tips2.setVisibility(View.INVISIBLE);
		mViewQuestionCount.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		btn_close.setVisibility(View.GONE);
	}

	/**
	 * Refreshes the counts view from preferences before showing it, so it reflects the bank after
	 * the update.
	 */
	private void showOver() {
		showType = 2;
		mViewQuestionCount.setData();

		tv_title.setText("题库更新完成");
		tv_desc.setText("更新完成，祝练习愉快早日拿本");
		btn_fixed.setText("查看新增题目");
		btn_fixed.setBackgroundResource(R.drawable.btn_r64);
		btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorWhite, null));
		btn_fixed.setEnabled(true);

		tv_new_question_count.setVisibility(View.GONE);
		tv_new_question_tips1.setVisibility(View.GONE);
		tv_new_question_tips2.setVisibility(View.GONE);
		mViewQuestionCount.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		btn_close.setVisibility(View.VISIBLE);

		if (mUpdateDBListener != null) {
			mUpdateDBListener.onOver(true);
		}
	}

	/**
	 * Reuses the prompt layout with error text, and the main button now only closes the dialog.
	 */
	private void showError() {
		showType = 3;

		tv_title.setText("题库更新");
		tv_desc.setText("请及时更新进行练习");
		tv_new_question_tips1.setText("更新出错了");
		tv_new_question_tips2.setText("详情请咨询客服，或更新至最新版本app");

		btn_fixed.setText("关闭");
		btn_fixed.setBackgroundResource(R.drawable.btn_r64);
		btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorWhite, null));
		btn_fixed.setEnabled(true);

		tv_new_question_count.setVisibility(View.VISIBLE);
		tv_new_question_tips1.setVisibility(View.VISIBLE);
		tv_new_question_tips2.setVisibility(View.VISIBLE);
		mViewQuestionCount.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		btn_close.setVisibility(View.VISIBLE);

		if (mUpdateDBListener != null) {
			mUpdateDBListener.onOver(false);
		}
	}

	/**
	 * Taken lazily from the singleton and kept for later updates.
	 */
	private BankUpdateController mController;

	/**
	 * Registers a new listener on the shared controller on every call, replacing any earlier one,
	 * then asks the controller for new questions with createTime.
	 */
	private void startUpdate() {
		if (mController == null) {
			mController = BankUpdateController.getInstance();
		}
		// Captured so the elapsed time can be logged when the update finishes.
		long time = System.currentTimeMillis();
		mController.setBankUpdateListener(new BankUpdateController.IBankUpdateListener() {
			@Override
			public void onError(String errText) {
				NLog.e(TAG, "更新出错----->>>>>" + errText);
				showError();
			}

			@Override
			public void onStatus(BankUpdateController.STATUS status) {
				// Only the start of the API fetch and the two final statuses change the screen.
				// Any other status is ignored.
				if (status == BankUpdateController.STATUS.get_new_from_api_start) {
					showUpdateProgress();
				} else if (status == BankUpdateController.STATUS.update_db_over_succ
						|| status == BankUpdateController.STATUS.update_db_over_err) {
					NLog.d(TAG, "更新消耗时长：" + (System.currentTimeMillis() - time));
					if (status == BankUpdateController.STATUS.update_db_over_err) {
						showError();
					} else {
						showOver();
					}
				}
			}
		});
		mController.getNewQuestion(createTime);
	}
}
