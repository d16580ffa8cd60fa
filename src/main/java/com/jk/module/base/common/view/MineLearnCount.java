/*
 * Fills a profile panel with study statistics: answered-question count, correct-answer percentage,
 * a two-layer progress bar, exam count and average exam score. getData loads every question id in
 * a background task. Its onSuccess matches those ids against learn records to fill the answer
 * fields, and only then calls getExamRecord for the exam fields. When
 * DefaultPreferences.isTestUseData is set, both parts take their numbers from fixed ratios or
 * random ranges instead of the stored records.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;

import java.util.List;

/**
 * 我的 - 学习情况
 */
public class MineLearnCount extends ConstraintLayout {

    final AppCompatTextView tvAnswerCount;
    final AppCompatTextView tvAnswerPref;
    final AppCompatTextView tvExamCount;
    final AppCompatTextView tvExamScore;
    /**
     * Max is the question total, secondary progress is the answered count and progress is the
     * correctly answered count, so the bar shows two nested fractions.
     */
    private final ProgressBar mProgressBar;

    public MineLearnCount(@NonNull Context context) {
        this(context, null);
    }

    public MineLearnCount(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineLearnCount(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.mine_learn_count, this);
        tvAnswerCount = findViewById(R.id.tvAnswerCount);
        tvAnswerPref = findViewById(R.id.tvAnswerPref);
        tvExamCount = findViewById(R.id.tvExamCount);
        tvExamScore = findViewById(R.id.tvExamScore);
        mProgressBar = findViewById(R.id.learn_progress);
    }

    public void getData() {

        // The id lookup runs in doInBackground and yields a long[] or null. onFailure does
        // nothing, so a failed load leaves every text unchanged and exam data is not loaded
        // either.
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {
                return DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null id array resets the answer fields and the bar to zero, but exam records
                // are still loaded below.
                if (result == null) {
                    tvAnswerCount.setText("0");
                    tvAnswerPref.setText("0");
                    mProgressBar.setMax(100);
                    mProgressBar.setSecondaryProgress(0);
                    mProgressBar.setProgress(0);
                } else {
                    long[] ids = (long[]) result;
                    int totalRecord;
                    int wrongCount = 0;
                    if (DefaultPreferences.isTestUseData()) {
                        // Example in ratio mode: 1000 ids give totalRecord (int) 700.0 = 700 and
                        // wrongCount (int) 91.0 = 91, so 609 count as right.
                        totalRecord = (int) (ids.length * 0.7);
                        wrongCount = (int) (totalRecord * 0.13);
                    } else {
                        // Each returned record counts once in totalRecord, and each record whose
                        // isRight is false counts as a wrong answer.
                        List<EntityLearnRecord> learnRecords = ModuleDBUtils.getInstance(getContext()).getLearnRecord(ids);
                        for (EntityLearnRecord record : learnRecords) {
                            if (!record.isRight()) {
                                wrongCount++;
                            }
                        }
                        totalRecord = learnRecords.size();
                    }
                    tvAnswerCount.setText(String.valueOf(totalRecord));
                    int rightCount = totalRecord - wrongCount;
                    tvAnswerPref.setText(Common.calcPercentage(rightCount, totalRecord, 0));
                    // Example: 1000 ids, 300 records and 45 wrong give max 1000, secondary 300 and
                    // progress 255.
                    mProgressBar.setMax(ids.length);
                    mProgressBar.setSecondaryProgress(totalRecord);
                    mProgressBar.setProgress(rightCount);
                }
                getExamRecord();
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object errorMsg) {

            }
        });
    }

    /**
     * 考试记录
     */
    private void getExamRecord() {
        // Ratio mode shows a random exam count and score from fixed ranges and skips the database.
        if (DefaultPreferences.isTestUseData()) {
            tvExamCount.setText("" + Common.getRandom(10, 20));
            tvExamScore.setText("" + Common.getRandom(88, 95));
            return;
        }
        // Read synchronously, inside onSuccess, after the id lookup has finished.
        List<EntityExam> exams = ModuleDBUtils.getInstance(getContext()).getExamRecord(-1, false, false);
        int size = exams.size();
        if (size == 0) {
            tvExamCount.setText("0");
            tvExamScore.setText("0");
            return;
        }

        // Only scores above 60 enter the average, while tvExamCount shows every record. Example:
        // scores 50, 80 and 91 give count 3 and average (80+91)/2 = 85 after integer division.
        int validCount = 0, totalScore = 0;
        for (int i = 0; i < size; i++) {
            int score = exams.get(i).getScore();
            if (score > 60) {
                totalScore += score;
                validCount++;
            }
        }
        tvExamCount.setText(String.valueOf(size));
        if (validCount > 0) {
            tvExamScore.setText(String.valueOf(totalScore / validCount));
        } else {
            // If no score exceeds 60, the view shows the score of the last record in the returned
            // list instead of an average.
            tvExamScore.setText(String.valueOf(exams.get(size - 1).getScore()));
        }
    }
}
