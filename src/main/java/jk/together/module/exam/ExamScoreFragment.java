/*
 * Shows the result screen after an exam: it loads the exam and its question records, animates the
 * score, and marks the result as failing below 90, passing from 90 to 94, or excellent from 95 up.
 * setData builds two comma-joined question-id lists, one for all questions and one for wrong
 * answers, and onClick later passes them to LearnActivity for review. A retry copies the exam's
 * questions into a new exam row and starts it. When examId is -3366336L, a fixed score of 90 and
 * an empty record list are used instead of the database, and only the praise and feedback buttons
 * react.
 */
package jk.together.module.exam;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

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

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.storage.LearnPreferences;

/**
 * 考试成绩
 */
public class ExamScoreFragment extends BaseFragment implements View.OnClickListener {
    private long examId;
    private EntityExam mEntityExam;
    /**
     * Question records of the exam, in the order the database call returns them; setData walks
     * them once to build the id lists below.
     */
    private List<EntityExamQuestion> mExamRecord;
    /**
     * Comma-separated ids of every question in the exam; stays null when there are no records,
     * which makes the read-all click do nothing.
     */
    private String mExamQuestionIds;
    /**
     * Comma-separated ids of the questions answered wrongly; stays null when there are none, so
     * the wrong-answer click does nothing.
     */
    private String mExamErrorIds;

    private ViewLearnProgress mProgressBar;
    private AppCompatTextView tvScore, tvScoreTips, tv_tips1, tv_mistake_num;
    private AppCompatImageView img_status;
    private View layout_praise;

    /**
     * The id arrives as a String and is parsed with Long.parseLong, so a non-numeric value throws
     * NumberFormatException here, before the fragment exists.
     */
    public static ExamScoreFragment newInstance(String examId) {
        ExamScoreFragment f = new ExamScoreFragment();

        Bundle arg = new Bundle();
        arg.putLong("examId", Long.parseLong(examId));
        f.setArguments(arg);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.exam_score_fragment, container, false);
        mProgressBar = root.findViewById(R.id.mProgressBar);
        tvScore = root.findViewById(R.id.tvScore);
        tvScoreTips = root.findViewById(R.id.tvScoreTips);
        tv_tips1 = root.findViewById(R.id.tv_tips1);
        tv_mistake_num = root.findViewById(R.id.tv_mistake_num);
        img_status = root.findViewById(R.id.img_status);
        layout_praise = root.findViewById(R.id.layout_praise);

        root.findViewById(R.id.layout_read).setOnClickListener(this);
        root.findViewById(R.id.layout_error).setOnClickListener(this);
        root.findViewById(R.id.layout_retry).setOnClickListener(this);
        root.findViewById(R.id.btn_praise).setOnClickListener(this);
        root.findViewById(R.id.btn_feedback).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, examId keeps its default of 0 and the database lookups below run with
        // 0.
        if (getArguments() != null) {
            examId = getArguments().getLong("examId", 0);
        }
        // The -3366336L id skips the database, so the screen shows a score of 90 with no question
        // lists.
        if (examId == -3366336L) {
            mEntityExam = new EntityExam();
            mEntityExam.setScore(90);
            mExamRecord = new ArrayList<>();
        } else {
            mEntityExam = ModuleDBUtils.getInstance(mContext).getExam(examId);
            mExamRecord = ModuleDBUtils.getInstance(mContext).getExamQuestion(examId, false);
        }
        setData();
    }

    private void setData() {
        mProgressBar.setMax(100);

        // Animates from the bar's current velocity to the score over one second; the value is
        // applied through the update listener below rather than through a named property setter.
        ObjectAnimator anim = ObjectAnimator.ofInt(mProgressBar, "",
                new int[]{mProgressBar.getVelocity(), mEntityExam.getScore()});
        anim.setDuration(1000).setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(animation -> {
            int velocity = (int) animation.getAnimatedValue();
            mProgressBar.setVelocity(velocity);
        });
        anim.start();

        // Scores of 90 or more pass R.raw.wao_gril to UtilAudio.play and show the praise layout.
        if (mEntityExam.getScore() >= 90) {
            UtilAudio.play(getActivity(), R.raw.wao_gril);
            layout_praise.setVisibility(View.VISIBLE);
        }

        tvScore.setText(String.valueOf(mEntityExam.getScore()));
        // The time shown is the current time when the screen is built, not a time read from the
        // exam entity.
        tv_tips1.setText(LearnPreferences.getLearnCarTypeToString() + " ▪ " + LearnPreferences.getLearnKMTypeToString()
                + "\n" + UtilTime.now("yyyy-MM-dd HH:mm:ss"));

        // Example: a score of 92 gets the primary color and the qualified icon, 95 gets the
        // excellent icon, and 89 gets red text and the unqualified icon.
        if (mEntityExam.getScore() < 90) {
            tvScore.setTextColor(getResources().getColor(R.color.colorRed));
            tvScoreTips.setTextColor(getResources().getColor(R.color.colorRed));
            img_status.setImageResource(R.mipmap.ic_exam_results_unqualified);
        } else {
            tvScore.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvScoreTips.setTextColor(getResources().getColor(R.color.colorPrimary));
            if (mEntityExam.getScore() >= 95) {
                img_status.setImageResource(R.mipmap.ic_exam_results_excellent);
            } else {
                img_status.setImageResource(R.mipmap.ic_exam_results_qualified);
            }
        }

        StringBuilder questionId = new StringBuilder();
        int errorCount = 0;
        StringBuilder errQuestionId = new StringBuilder();

        // A record counts as an error only if the user picked an answer (getUserPick() > 0) and it
        // is not correct, so unanswered questions are left out of the error list. Example: ids 5,
        // 7 and 9 with 7 answered wrongly give "5,7,9" and "7", with an error count of 1.
        for (EntityExamQuestion record : mExamRecord) {
            if (record.getUserPick() > 0 && !record.isTrue()) {
                errQuestionId.append(record.getQuestionId()).append(",");
                errorCount++;
            }
            questionId.append(record.getQuestionId()).append(",");
        }
        // Drops the trailing comma. With no records, the builder is empty and the field stays
        // null.
        if (questionId.length() > 1) {
            mExamQuestionIds = questionId.substring(0, questionId.length() - 1);
        }
        if (errorCount > 0) {
            mExamErrorIds = errQuestionId.substring(0, errQuestionId.length() - 1);

            tv_mistake_num.setText(String.valueOf(errorCount));
            tv_mistake_num.setVisibility(View.VISIBLE);
        } else {
            tv_mistake_num.setVisibility(View.GONE);
        }
    }

    /**
     * Praise and feedback are handled for every examId. The early return below stops the read,
     * wrong-answer and retry actions only for the -3366336L id, which has no stored records.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_praise) {
            Intent marketIntent = Common.jumpToMarket();
            if (marketIntent != null) {
                startActivity(marketIntent);
            }
        } else if (i == R.id.btn_feedback) {
            // The button's own label is passed along as the argument of the feedback screen.
            CommLayoutActivity.start(EnumLayoutType.FEEDBACK_INPUT, ((AppCompatButton) v).getText().toString());
        }

        if (examId == -3366336L) {
            return;
        }
        if (i == R.id.layout_read) {
            if (!TextUtils.isEmpty(mExamQuestionIds)) {
                LearnActivity.start(EnumLearnType.TYPE_READ_EXAM, mExamQuestionIds);
            }
        } else if (i == R.id.layout_error) {
            if (!TextUtils.isEmpty(mExamErrorIds)) {
                LearnActivity.start(EnumLearnType.TYPE_READ_EXAM_ERR, mExamErrorIds);
            }
        } else if (i == R.id.layout_retry) {
            // The new exam keeps the subject and car type of the finished one. It must be inserted
            // first, because copyExamRecord needs the id that put returns.
            EntityExam entity = new EntityExam();
            entity.setUserId(BaseDefaultPreferences.getUserId());
            entity.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            entity.setKmType(mEntityExam.getKmType());
            entity.setCarType(mEntityExam.getCarType());
            long insertId = ObjectBoxLearn.get().boxFor(EntityExam.class).put(entity);
            // 拷贝考题
            ModuleDBUtils.getInstance(mContext).copyExamRecord(examId, insertId);
            LearnActivity.startExam(EnumLearnType.TYPE_EXAM, insertId);
        }
    }
}
