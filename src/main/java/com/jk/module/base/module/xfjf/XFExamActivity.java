/*
 * Runs a timed quiz. The question list is loaded off the main thread, then questions are shown one
 * at a time, each with a 60-second countdown driven by the Chronometer tick listener. XFViewChoose
 * grades each answer, and the outcome is stored on the question's BeanLearn through tmp2 (1 for
 * right, 2 for wrong, anything else not yet graded). The grid adapter and the result panel both
 * read that value. The exam ends at the third wrong answer or after the last question, and the
 * result panel can open the wrong questions in LearnActivity. "Again" reloads the list, and
 * initData resets all counters.
 */
package com.jk.module.base.module.xfjf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.BaseApp;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.FullGridView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialogLoad;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;

/**
 * 消防竞赛 答题
 */
public class XFExamActivity extends AppCompatActivity {
    /**
     * 每题倒计时时间（秒）
     */
    private int downTimeSec=60;
    /**
     * 当前答题进度
     */
    private int currProgress=0;
    /**
     * 待考核题库
     */
    private ArrayList<BeanLearn> QuestionDB;
    /**
     * 考核错误数量
     */
    private int errCount=0;
    /**
     * 是否已提示剩余0次答错机会
     */
    private boolean isShowToastLast0;
    /**
     * 是否已提示剩余1次答错机会
     */
    private boolean isShowToastLast1;
    /**
     * 开始考试时间
     */
    private long startExamTime;
    /**
     * 题目序号列表
     */
    private FullGridView mFullGridView;
    /**
     * 答题进度条
     */
    private CircularProgressIndicator mProgressBar;
    /**
     * 答题剩余时间
     */
    private Chronometer mDownTime;
    /**
     * 题目名称
     */
    private AppCompatTextView tvQuestion;
    /**
     * 题目附图
     */
    private AppCompatImageView imgQuestion;
    /**
     * 作答选项界面
     */
    private XFViewChoose mXFViewChoose;
    /**
     * 考试结果界面
     */
    private View layout_result;
    /**
     * 考试结果-标识
     */
    private AppCompatImageView img_result_tag;
    /**
     * 考试结果-内容
     */
    private AppCompatTextView tv_result_content;
    /**
     * 考试结果-跳转查看错题按钮
     */
    private AppCompatButton btn_result_jump_error;

    /**
     * 启动入口
     */
    public static void start() {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity to work from this static entry point.
        Intent intent = new Intent(BaseApp.getContext(), XFExamActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xfjf_activity_exam);

        getWindow().setStatusBarColor(getResources().getColor(R.color.xfjf_action_bar, null));

        // mContext must be set before getData runs, because the loader callbacks and the adapter
        // use it.
        mContext = this;
        mFullGridView = findViewById(R.id.mFullGridView);
        mProgressBar = findViewById(R.id.mProgressBar);
        mDownTime = findViewById(R.id.mDownTime);
        tvQuestion = findViewById(R.id.tvQuestion);
        imgQuestion = findViewById(R.id.imgQuestion);
        mXFViewChoose = findViewById(R.id.mXFViewChoose);
        layout_result = findViewById(R.id.layout_result);
        img_result_tag = findViewById(R.id.img_result_tag);
        tv_result_content = findViewById(R.id.tv_result_content);
        btn_result_jump_error = findViewById(R.id.btn_result_jump_error);

        //下一题
        findViewById(R.id.btnNext).setOnClickListener(view -> jumpNext(false));
        //再来一次
        findViewById(R.id.btn_result_again).setOnClickListener(view -> {
            // Hides the result panel and reloads the questions; the counters and timer are reset
            // in initData only after the new list arrives.
            Common.hideView(layout_result, true);
            getData();
        });

        //倒计时监听，到时间自动跳下一题
        mDownTime.setOnChronometerTickListener(chronometer -> {
            if (downTimeSec == 0) {
                chronometer.stop();
                jumpNext(true);
            } else {
                --downTimeSec;
                //更新进度条
                mProgressBar.setProgress(60 - downTimeSec);
                chronometer.setText("剩余\n" + downTimeSec + "s");
            }
        });

        //请求数据
        getData();
    }

    /**
     * 拉取题库
     */
    private void getData() {
        //显示加载弹出窗
        PLDialogLoad.show(this, true);

        //异步读取题库
        AsyncTaskManager.getInstance(this).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int rqst, String where) {
                // The list is stored in the field from the background thread, and nothing is
                // returned; onSuccess then reads the field on the main thread through initData.
                QuestionDB = DBBankManager.getInstance(mContext).selectXfjfExamFromK1K4();
                return null;
            }

            @Override
            public void onSuccess(int rqst, Object obj) {
                //取消加载弹出窗
                PLDialogLoad.dismiss(mContext);
                // Questions are shown only on success; on failure the dialog is closed and the
                // screen stays without a question or a running timer.
                initData();
            }

            @Override
            public void onFailure(int rqst, int what, Object error) {
                //取消加载弹出窗
                PLDialogLoad.dismiss(mContext);
            }
        });
    }

    private void initData() {
        // A null or empty list leaves the activity idle: no grid, no timer and no question.
        if (null != QuestionDB && QuestionDB.size() > 0) {
            // A new adapter is built for each load, so the grid reflects the freshly loaded list.
            mAdapter = new AdapterSerial();
            mFullGridView.setAdapter(mAdapter);

            //重置参数
            downTimeSec = 60;
            currProgress = 0;
            errCount = 0;
            isShowToastLast0 = false;
            isShowToastLast1 = false;
            startExamTime = System.currentTimeMillis();

            // The tick listener only updates while the Chronometer is running, so the countdown
            // begins here.
            mDownTime.start();
            initQuestion();
        }
    }

    /**
     * 判定当前题并跳到下一题
     */
    private void jumpNext(boolean isTimeout) {
        // Only a manual "Next" requires a selection. With nothing checked, isAnswerTrue returns
        // false in every case, so a timeout on an unanswered question counts as an error.
        if (!isTimeout) {
            if (mXFViewChoose.isUnChoose()) {
                PLToast.showSimple(mContext, "请选择至少一个答案");
                return;
            }
        }

        if (mXFViewChoose.isAnswerTrue()) {
            QuestionDB.get(currProgress).setTmp2(1);
        } else {
            QuestionDB.get(currProgress).setTmp2(2);
            errCount++;
        }
        // Redraws the number grid so the question just graded turns green or red.
        mAdapter.notifyDataSetChanged();

        // The third error ends the exam at once. For example, errCount 1 shows "1 chance left", 2
        // shows "0 chances left", and 3 goes straight to the result.
        if (errCount >= 3) {
            showResult();
            return;
        } else if (errCount == 2) {
            // errCount stays at 2 after later correct answers, and these flags stop the same
            // warning from appearing again on every following question.
            if (!isShowToastLast0) {
                PLToast.showSimple(mContext, "你还剩0次答错机会");
                isShowToastLast0 = true;
            }
        } else if (errCount == 1) {
            if (!isShowToastLast1) {
                PLToast.showSimple(mContext, "你还剩1次答错机会");
                isShowToastLast1 = true;
            }
        }

        //已经做到最后一题了
        if (++currProgress >= QuestionDB.size()) {
            showResult();
        } else {
            // On a manual "Next" the Chronometer was never stopped, so resetting downTimeSec alone
            // restarts the 60-second budget for the new question.
            downTimeSec = 60;
            mDownTime.start();
            initQuestion();
        }
    }

    private void initQuestion() {
        BeanLearn beanLearn = QuestionDB.get(currProgress);
        // Builds the heading as the question type in brackets, a line break, then the 1-based
        // number; for example, currProgress 0 gives "1、" before the question text.
        String question = "（" + beanLearn.getOptionTypeString() + "）" + "\n" + (currProgress + 1) + "、" + beanLearn.getQuestion();
        // Dev builds append the correct answer to the question text.
        if (BuildConfig.Dev) {
            question += "【" + beanLearn.getAnswerReal() + "】";
        }
        tvQuestion.setText(question);

        //题目附图
        final String url = beanLearn.getMediaUrl();
        if (TextUtils.isEmpty(url)) {
            imgQuestion.setVisibility(View.GONE);
        } else {
            imgQuestion.setVisibility(View.VISIBLE);
            // The media URL is relative and gets the OSS prefix both for the thumbnail and for the
            // full-size preview opened on tap.
            GlideUtil.show(imgQuestion, BaseAction.getOSSPath() + url, R.mipmap.default_img);
            imgQuestion.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + url).show());
        }

        //选项列表
        mXFViewChoose.setData(beanLearn);
    }

    private AdapterSerial mAdapter;

    /**
     * Draws one numbered cell per question, coloured from tmp2: green for right, red for wrong,
     * grey otherwise.
     */
    private class AdapterSerial extends BaseAdapter {
        @Override
        public int getCount() {
            return null == QuestionDB ? 0 : QuestionDB.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reuses recycled cells through the ViewHolder kept in the view tag and inflates only
            // when there is none to reuse.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xfjf_listview_serial, parent, false);
                holder.tvNum = convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cells show 1-based numbers, matching the numbering in the question heading.
            holder.tvNum.setText(String.valueOf(position + 1));
            final BeanLearn beanLearn = QuestionDB.get(position);
            if (beanLearn.getTmp2() == 1) {
                holder.tvNum.setBackgroundResource(R.color.xfjf_serial_green);
            } else if (beanLearn.getTmp2() == 2) {
                holder.tvNum.setBackgroundResource(R.color.xfjf_serial_red);
            } else {
                holder.tvNum.setBackgroundResource(R.color.xfjf_serial_grey);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvNum;
        }
    }

    private void showResult() {
        // Stops the countdown so a tick cannot call jumpNext again after the exam has ended.
        mDownTime.stop();
        final long spentTimeMs = System.currentTimeMillis() - startExamTime;
        // The elapsed time is converted to whole seconds before formatting, and it covers the
        // whole exam, not just one question.
        String resultText = "本次考试时间" + UtilTime.formatTime(spentTimeMs / 1000);

        //只统计已作答且正确的题目
        int rightCount = 0;
        // Only questions graded right are counted; questions never reached are left out.
        for (BeanLearn beanLearn : QuestionDB) {
            if (beanLearn.getTmp2() == 1) {
                rightCount++;
            }
        }
        resultText += "，答对" + rightCount + "道题";

        // errCount > 2 matches the cut-off of three errors in jumpNext, so finishing every
        // question with at most two errors passes.
        if (errCount > 2) {
            img_result_tag.setImageResource(R.mipmap.xfjf_result_fail);
            resultText += "\n考试成绩不合格！";
        } else {
            img_result_tag.setImageResource(R.mipmap.xfjf_result_success);
            resultText += "\n考试成绩合格！";
        }
        tv_result_content.setText(resultText);

        //错题按钮跳转
        final StringBuilder sb = new StringBuilder();
        for (BeanLearn beanLearn : QuestionDB) {
            if (beanLearn.getTmp2() == 2) {
                sb.append(beanLearn.getId()).append(",");
            }
        }
        // The builder holds text only when at least one question was graded wrong, so the button
        // appears only then.
        if (sb.length() > 1) {
            btn_result_jump_error.setVisibility(View.VISIBLE);
            btn_result_jump_error.setOnClickListener(v -> {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, sb.substring(0, sb.length() - 1));
                // The exam closes after the wrong-question review opens, so going back does not
                // return to a finished exam.
                XFExamActivity.this.finish();
            });
        } else {
            btn_result_jump_error.setVisibility(View.GONE);
        }
        Common.showView(layout_result, true);
    }

}
