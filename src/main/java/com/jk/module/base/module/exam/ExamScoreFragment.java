/*
 * Shows the result screen for one finished exam. It loads the exam row and its question records by
 * id. It then animates the score onto a progress bar and picks the colors, the badge and either a
 * praise or an upgrade panel from the score. setData builds comma-joined id lists of all questions
 * and of wrongly answered ones, and the read and mistakes buttons later pass these to
 * LearnActivity, while retry clones the exam into a new stored exam. The id -3366336 skips the
 * database, shows a fixed score of 95 with no records and ignores read, mistakes and retry taps.
 */
package com.jk.module.base.module.exam;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.ui.ViewLearnProgress;
import com.jk.module.library.webrtc.SocketManagerOnce;

import java.util.ArrayList;
import java.util.List;

public class ExamScoreFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "ExamScoreFragment";
    /* 各个控件 */
    private ViewLearnProgress mProgressBar;//进度条
    private AppCompatTextView tvScore, tvScoreTips, tv_tips1, tv_mistake_num;//分数，提示文字，考试时间，错题数量
    private AppCompatImageView img_status;// 优秀，合格，不合格图片
    /**
     * Each stub is inflated at most once, in setData, and which one depends on the score and on
     * UserPreferences.isNiuBi().
     */
    private ViewStub viewStub_praise, viewStub_upgrade_score;//好评，成绩提升
    private View layout_read, layout_error, layout_retry;//看题，错题，再考一次
    private EntityExam mEntityExam;//本次成绩
    private List<EntityExamQuestion> mExamRecord;//答题记录
    /**
     * Both are filled in setData and read in onClick; they stay null when there is nothing to
     * list, and TextUtils.isEmpty then makes the matching button do nothing.
     */
    private String mExamQuestionIds, mExamErrorIds;//考过的试题id，考错的试题id
    /* 传入参数 */
    private long examId;//成绩id或模拟考试id

    public ExamScoreFragment() {
        // Required empty public constructor
    }

    /**
     * Long.parseLong throws NumberFormatException here for a non-numeric id; onViewCreated reads
     * the parsed value back from the "examId" argument.
     */
    public static ExamScoreFragment newInstance(String examId) {
        ExamScoreFragment fragment = new ExamScoreFragment();
        Bundle args = new Bundle();
        args.putLong("examId", Long.parseLong(examId));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires the three bottom buttons to onClick; data is bound later in
        // onViewCreated, after the arguments are read.
        View view = inflater.inflate(R.layout.exam_score_fragment, container, false);
        mProgressBar = view.findViewById(R.id.mProgressBar);
        tvScore = view.findViewById(R.id.tvScore);
        tvScoreTips = view.findViewById(R.id.tvScoreTips);
        tv_tips1 = view.findViewById(R.id.tv_tips1);
        tv_mistake_num = view.findViewById(R.id.tv_mistake_num);
        img_status = view.findViewById(R.id.img_status);

        viewStub_upgrade_score = view.findViewById(R.id.viewStub_upgrade_score);
        viewStub_praise = view.findViewById(R.id.viewStub_praise);

        layout_read = view.findViewById(R.id.layout_read);
        layout_read.setOnClickListener(this);

        layout_error = view.findViewById(R.id.layout_error);
        layout_error.setOnClickListener(this);

        layout_retry = view.findViewById(R.id.layout_retry);
        layout_retry.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // A missing argument leaves examId at its default 0, which then goes to the database
            // lookup like any other id.
            examId = getArguments().getLong("examId", 0);
        }
        if (examId == -3366336L) {
            // 模拟考试过来的
            mEntityExam = new EntityExam();
            // 95 falls in the top band of setData, so this path shows the praise panel and the
            // excellent badge, and with an empty record list it shows no mistake count.
            mEntityExam.setScore(95);
            mExamRecord = new ArrayList<>();
        } else {
            // 正常考试
            mEntityExam = ModuleDBUtils.getInstance(mContext).getExam(examId);
            // Loads the answered questions for this exam; setData walks them to build the read and
            // mistake lists.
            mExamRecord = ModuleDBUtils.getInstance(mContext).getExamQuestion(examId, false);
        }
        // Must run after both fields are set, because setData dereferences mEntityExam and
        // iterates mExamRecord.
        setData();
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        // 进度条
        mProgressBar.setMax(100);
        // Animates linearly from the bar's current value to the score over one second, and the
        // listener copies each animated int into the bar; for example, an empty bar and a score of
        // 86 sweep 0 to 86.
        ValueAnimator progressAnimator = ObjectAnimator.ofInt(mProgressBar, "",
                mProgressBar.getVelocity(), mEntityExam.getScore());
        progressAnimator.setDuration(1000).setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animation -> {
            int velocity = (int) animation.getAnimatedValue();
            mProgressBar.setVelocity(velocity);
        });
        progressAnimator.start();
        // 分数
        if (mEntityExam.getScore() >= 90) {
            // 分数>=90好评
            UtilAudio.play(getActivity(), R.raw.wao_gril);
            View view_praise = viewStub_praise.inflate();// 好评
            view_praise.findViewById(R.id.btn_praise).setOnClickListener(this);
            view_praise.findViewById(R.id.btn_feedback).setOnClickListener(this);
            // Only scores of 90 or more are sent through SocketManagerOnce.
            SocketManagerOnce.getInstance().setExamScore(mEntityExam.getScore()).send();
        } else {
            // Below 90, the upgrade panel appears only when isNiuBi() is false; otherwise neither
            // stub is inflated.
            if (!UserPreferences.isNiuBi()) {
                // 小于90提示去VIP
                View view_upgrade_score = viewStub_upgrade_score.inflate();// 提升成绩
                view_upgrade_score.setOnClickListener(v -> OpenVipActivity.start(TAG));
            }
        }
        tvScore.setText(String.valueOf(mEntityExam.getScore()));
        // 成绩提示/考试时间
        if (mEntityExam.getCarType() == 100) {
            // Car type 100 gets a fixed heading and hides read, mistakes and retry, so for such an
            // exam onClick never receives those ids.
            tv_tips1.setText("三 力 测 试\n" + UtilTime.now("yyyy-MM-dd HH:mm:ss"));
            layout_read.setVisibility(View.GONE);
            layout_error.setVisibility(View.GONE);
            layout_retry.setVisibility(View.GONE);
        } else {
            // Other car types show the car and subject currently chosen in LearnPreferences, not
            // values stored on the exam.
            tv_tips1.setText(LearnPreferences.getLearnCarTypeToString() + " ▪ " + LearnPreferences.getLearnKMTypeToString() + "\n" + UtilTime.now("yyyy-MM-dd HH:mm:ss"));
        }
        // 优/良/差 的颜色
        if (mEntityExam.getScore() < 90) {
            // Bands: below 90 is red with the unqualified badge, 90 to 94 is primary color with
            // the qualified badge, and 95 or more gets the excellent badge; for example, 92 gives
            // primary color and qualified.
            tvScore.setTextColor(getResources().getColor(R.color.colorRed, null));
            tvScoreTips.setTextColor(getResources().getColor(R.color.colorRed, null));
            img_status.setImageResource(R.mipmap.ic_exam_results_unqualified);
        } else {
            tvScore.setTextColor(getResources().getColor(R.color.colorPrimary, null));
            tvScoreTips.setTextColor(getResources().getColor(R.color.colorPrimary, null));
            // >=95 优秀，否则合格
            if (mEntityExam.getScore() >= 95) {
                img_status.setImageResource(R.mipmap.ic_exam_results_excellent);
            } else {
                img_status.setImageResource(R.mipmap.ic_exam_results_qualified);
            }
        }
        // 整理考过的题
        StringBuilder questionIds = new StringBuilder();
        StringBuilder errorIds = new StringBuilder();
        StringBuilder errorJoin = new StringBuilder();
        int errorCount = 0;
        // Every uploaded mistake is tagged with the car type and subject selected now in
        // LearnPreferences.
        String errorPrefix = LearnPreferences.getLearnCarTypeReal() + "," + LearnPreferences.getLearnKMType() + "," ;
        for (EntityExamQuestion item : mExamRecord) {
            // A question counts as wrong only if a pick was made and it is not correct; unanswered
            // ones go only into the full list. For example, 11 right, 12 picked 2 wrong and 13
            // unanswered give "11,12,13", "12" and prefix+"12,2".
            if (item.getUserPick() > 0 && !item.isTrue()) {
                // 做错的题目
                errorIds.append(item.getQuestionId()).append(",");
                // 错题格式：车型,科目,题目id,选项|车型,科目,题目id,选项
                errorJoin.append(errorPrefix).append(item.getQuestionId()).append(",").append(item.getUserPick()).append("|");
                errorCount++;
            }
            questionIds.append(item.getQuestionId()).append(",");
        }
        // Drops the trailing comma; with no records the builder stays empty and mExamQuestionIds
        // stays null.
        if (questionIds.length() > 1) {
            mExamQuestionIds = questionIds.substring(0, questionIds.length() - 1);
        }
        // 有多少错题则显示多少错题
        if (errorCount > 0) {
            // errorCount > 0 guarantees there is a trailing comma to cut, so the substring end is
            // never negative.
            mExamErrorIds = errorIds.substring(0, errorIds.length() - 1);
            // 设置错题提示
            tv_mistake_num.setText(String.valueOf(errorCount));
            tv_mistake_num.setVisibility(View.VISIBLE);
            // Results of car type 100 are not uploaded; others send the pipe-joined list without
            // its last pipe.
            if (mEntityExam.getCarType() != 100) {
                // 错题本上传
                SendApiController.getInstance().saveError(errorJoin.substring(0, errorJoin.length() - 1));
            }
        } else {
            tv_mistake_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Praise and feedback taps also fall through to the checks below, but their ids match none
        // of the layout branches.
        if (id == R.id.btn_praise) {
            // jumpToMarket may return null, and then nothing opens.
            Intent intent = Common.jumpToMarket();
            if (intent != null) {
                startActivity(intent);
            }
        } else if (id == R.id.btn_feedback) {
            // The feedback screen receives the button's own label as its argument.
            CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT, ((AppCompatButton) view).getText().toString());
        }

        if (examId == -3366336L) {
            // 模拟考试进来的，不处理看题、错题、再考一次
            return;
        }
        if (id == R.id.layout_read) {
            // 看题
            if (!TextUtils.isEmpty(mExamQuestionIds))
                LearnActivity.start(EnumLearnType.TYPE_READ_EXAM, mExamQuestionIds);
        } else if (id == R.id.layout_error) {
            // 错题
            if (!TextUtils.isEmpty(mExamErrorIds))
                LearnActivity.start(EnumLearnType.TYPE_READ_EXAM_ERR, mExamErrorIds);
        } else if (id == R.id.layout_retry) {
            // 再考一次：保存新试卷、复制原题、跳转考试页面
            final EntityExam exam = new EntityExam();
            // Only owner, creation time, subject and car type are set on the new row.
            exam.setUserId(BaseDefaultPreferences.getUserId());
            exam.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            exam.setKmType(mEntityExam.getKmType());
            exam.setCarType(mEntityExam.getCarType());
            // put must come first, because the id it returns is what copyExamRecord and startExam
            // need.
            long newExamId = ObjectBoxLearn.get().boxFor(EntityExam.class).put(exam);
            // copy试题
            ModuleDBUtils.getInstance(mContext).copyExamRecord(examId, newExamId);
            // 跳转考试界面
            LearnActivity.startExam(EnumLearnType.TYPE_EXAM, newExamId);
        }
    }
    
}
