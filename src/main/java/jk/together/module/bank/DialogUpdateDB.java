/*
 * Shows a question-bank update as a small state machine kept in showType: 0 lists new question
 * counts and offers the update, 1 shows a progress bar with the button disabled and close hidden,
 * 2 shows the new totals through ViewQuestionCount, and 3 shows an error. The caller builds the
 * dialog with a createTime and fills state 0 with setUpdateTips. The main button then calls
 * startUpdate, which registers callbacks on the shared BankUpdateController and passes createTime
 * to getNewQuestion. Those callbacks move the dialog between states, and IUpdateDBListener
 * receives onOver(true) or onOver(false) when the update ends.
 */
package jk.together.module.bank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.response.GetBankNewCountResponse;

import java.util.ArrayList;

import jk.together.R;
import jk.together.controller.BankUpdateController;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;

/**
 * 题库更新弹框
 */
public class DialogUpdateDB extends Dialog {
    private final TextView tv_title;
    private final TextView tv_desc;

    private final TextView tv_new_question_count;
    private final TextView tv_new_question_tips1;
    private final TextView tv_new_question_tips2;
    private final ViewQuestionCount mViewQuestionCount;
    private final View mProgressBar;

    private final TextView btn_fixed;
    private final AppCompatImageButton btn_close;

    /**
     * Passed unchanged to BankUpdateController.getNewQuestion when the update starts.
     */
    private final String createTime;

    /**
     * Fetched on the first startUpdate call and reused on later ones.
     */
    private BankUpdateController mController;

    //默认0，显示新题目数量，1下载中，2更新完成，3更新出错
    private int showType;
    /**
     * Optional; when it is null, the end of an update notifies no one.
     */
    private IUpdateDBListener mUpdateDBListener;

    public void setUpdateDBListener(IUpdateDBListener l) {
        mUpdateDBListener = l;
    }

    public DialogUpdateDB(Context context, String createTime) {
        super(context, R.style.AppDialog_TransBg);
        // The content view is set in the constructor, so every view below exists and setUpdateTips
        // can be called before the dialog is shown or onCreate runs.
        setContentView(R.layout.dialog_update_db);
        this.createTime = createTime;

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        tv_new_question_count = (TextView) findViewById(R.id.tv_new_question_count);
        tv_new_question_tips1 = (TextView) findViewById(R.id.tv_new_question_tips1);
        tv_new_question_tips2 = (TextView) findViewById(R.id.tv_new_question_tips2);
        mViewQuestionCount = (ViewQuestionCount) findViewById(R.id.mViewQuestionCount);
        mProgressBar = findViewById(R.id.mProgressBar);

        btn_fixed = (TextView) findViewById(R.id.btn_fixed);
        btn_close = (AppCompatImageButton) findViewById(R.id.btn_close);

        // The close button is hidden while downloading, so during state 1 it cannot be used.
        btn_close.setOnClickListener(view -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the dialog cannot dismiss it. This setting covers only outside touches.
        this.setCanceledOnTouchOutside(false);//外部点击不取消
        // The click action depends on showType. In state 1 no branch matches, and the button is
        // disabled there anyway, so a click during download does nothing.
        btn_fixed.setOnClickListener(view -> {
            //默认0，显示新题目数量，1下载中，2更新完成，3更新出错
            if (showType == 0) {
                //开始下载
                startUpdate();
            } else if (showType == 2) {
                //完成
                CommLayoutActivity.start(EnumLayoutType.NEW_QUESTION, "新题练习");
                // The new-question practice screen is opened before the dialog closes.
                dismiss();
            } else if (showType == 3) {
                dismiss();
            }
        });
    }


    /**
     * Resets the dialog to state 0 and writes one line per record, in the form MM月dd日，更新N题; for
     * example, a record with count 12 ends its line with 更新12题. The date string is parsed with the
     * yyyy-MM-dd pattern. An empty list leaves the count text blank but still offers the update.
     */
    public void setUpdateTips(ArrayList<GetBankNewCountResponse.BeanResult> newCountUnder) {
        showType = 0;
        StringBuilder records = new StringBuilder();
        for (GetBankNewCountResponse.BeanResult record : newCountUnder) {
            records.append(UtilTime.formatDate(UtilTime.parseDate(record.getCreateTime(), "yyyy-MM-dd"), "MM月dd日") + "，更新" + record.getCount_() + "题").append("\n");
        }
        tv_title.setText("题库更新");
        tv_desc.setText("请及时更新进行练习");

        tv_new_question_tips1.setText("优化试题技巧");
        tv_new_question_tips2.setText("更新题库不会影响您的做题记录");
        tv_new_question_count.setText(records.toString());

        btn_fixed.setText("立即更新");
        btn_fixed.setBackgroundResource(R.drawable.btn_r64);
        btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        btn_fixed.setEnabled(true);

        tv_new_question_count.setVisibility(View.VISIBLE);
        tv_new_question_tips1.setVisibility(View.VISIBLE);
        tv_new_question_tips2.setVisibility(View.VISIBLE);
        mViewQuestionCount.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        btn_close.setVisibility(View.VISIBLE);
    }

    /**
     * 显示下载提示，禁止下载。
     */
    private void showUpdateProgress() {
        // The count list stays visible while the tips are made INVISIBLE rather than GONE, so they
        // keep their space and the layout does not jump.
        showType = 1;

        tv_title.setText("题库更新");
        tv_desc.setText("需要下载新的题库才能继续练题");
        btn_fixed.setText("正在下载中，请稍候...");
        btn_fixed.setBackgroundResource(R.drawable.trans);
        btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
        btn_fixed.setEnabled(false);

        tv_new_question_count.setVisibility(View.VISIBLE);
        tv_new_question_tips1.setVisibility(View.INVISIBLE);
        tv_new_question_tips2.setVisibility(View.INVISIBLE);
        mViewQuestionCount.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        btn_close.setVisibility(View.GONE);
    }

    /**
     * 成功的提示
     */
    private void showOver() {
        showType = 2;
        // The totals are read at this point, after the update succeeded, so they reflect the new
        // bank for the saved province and city.
        mViewQuestionCount.setData();

        tv_title.setText("题库更新完成");
        tv_desc.setText("更新完成，祝练习愉快早日拿本");
        btn_fixed.setText("查看新增题目");
        btn_fixed.setBackgroundResource(R.drawable.btn_r64);
        btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        btn_fixed.setEnabled(true);

        tv_new_question_count.setVisibility(View.GONE);
        tv_new_question_tips1.setVisibility(View.GONE);
        tv_new_question_tips2.setVisibility(View.GONE);
        mViewQuestionCount.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        btn_close.setVisibility(View.VISIBLE);

        if (mUpdateDBListener != null) {
            // The listener is told only after the view has switched to the finished state.
            mUpdateDBListener.onOver(true);
        }
    }

    /**
     * Reuses the state-0 layout with error text; the earlier count list stays on screen and the
     * button now only closes the dialog.
     */
    private void showError() {
        showType = 3;

        tv_title.setText("题库更新");
        tv_desc.setText("请及时更新进行练习");

        tv_new_question_tips1.setText("更新出错了");
        tv_new_question_tips2.setText("详情请咨询客服，或更新至最新版本app");

        btn_fixed.setText("关闭");
        btn_fixed.setBackgroundResource(R.drawable.btn_r64);
        btn_fixed.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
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


    private void startUpdate() {
        if (mController == null) {
            mController = BankUpdateController.getInstance();
        }
        // This dialog's callbacks are registered before the request is made, so status events
        // raised by getNewQuestion reach it.
        mController.setBankUpdateListener(new BankUpdateController.IBankUpdateListener() {
            @Override
            public void onError(String msg) {
                NLog.e("info", "更新出错----->>>>>" + msg);
                showError();
            }

            @Override
            public void onStatus(BankUpdateController.STATUS statusEnum) {
                // Only these three statuses change the view; any other status is ignored.
                if (statusEnum == BankUpdateController.STATUS.get_new_from_api_start) {
                    showUpdateProgress();
                } else if (statusEnum == BankUpdateController.STATUS.update_db_over_succ) {
                    showOver();
                } else if (statusEnum == BankUpdateController.STATUS.update_db_over_err) {
                    showError();
                }
            }
        });
        mController.getNewQuestion(createTime);
    }


    /**
     * Receives true after a successful update and false after an error.
     */
    public interface IUpdateDBListener {
        void onOver(boolean isSucc);
    }
}
