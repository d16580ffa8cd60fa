/*
 * Summarizes practice progress over the current question bank: answered, wrong and unanswered
 * counts plus a two-level progress bar. init inflates the layout, binds the views, wires the start
 * button to open the sequential practice screen and then calls refresh once. refresh loads a
 * comma-separated string of question ids on a background task through AsyncTaskManager. onSuccess
 * then fetches learn records for those ids and fills the views. A failure leaves the views as they
 * were.
 */
package jk.together.module.exam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;

import java.util.List;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.storage.LearnPreferences;

public class ViewExamLearnCount extends ConstraintLayout {

    public ViewExamLearnCount(Context context) {
        super(context);
        init(null);
    }

    public ViewExamLearnCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewExamLearnCount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private AppCompatTextView tv_answer_count;
    private AppCompatTextView tv_error_count;
    private AppCompatTextView tv_un_answer_count;
    private ProgressBar mProgressBar;

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.exam_view_learn_count, this);
        tv_answer_count = findViewById(R.id.tv_answer_count);
        tv_error_count = findViewById(R.id.tv_error_count);
        tv_un_answer_count = findViewById(R.id.tv_un_answer_count);
        mProgressBar = findViewById(R.id.learn_progress);

        View btn_start_learn = findViewById(R.id.btn_start_learn);
        // The screen title combines the saved subject type and car type strings with a fixed
        // sequential-practice label.
        btn_start_learn.setOnClickListener(v -> {
            CommLayoutActivity.start(EnumLayoutType.LEARN_READY, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 顺序练习");
        });

        refresh();
    }

    private void refresh() {
        // Only the question-id query runs in doInBackground; the learn-record query and all view
        // updates happen in onSuccess.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String fromCache) throws HttpException {
                return DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds();
            }

            @Override
            public void onSuccess(int requestCode, Object obj) {
                String qIds = (String) obj;
                // With a null or empty id string every count shows 0, and the bar max is set to
                // 100 so the bar still has a valid range.
                if (TextUtils.isEmpty(qIds)) {
                    tv_answer_count.setText("0");
                    tv_error_count.setText("0");
                    tv_un_answer_count.setText("0");

                    mProgressBar.setMax(100);
                    mProgressBar.setSecondaryProgress(0);
                    mProgressBar.setProgress(0);
                } else {
                    // The number of ids after splitting is the total size of the bank, for example
                    // "3,7,9" gives 3.
                    String[] qIdArr = qIds.split(",");
                    List<EntityLearnRecord> lsLearn = ModuleDBUtils.getInstance(getContext()).getLearnRecord(qIds);
                    int errorCount = 0;
                    for (EntityLearnRecord r : lsLearn) {
                        if (!r.isRight()) {
                            errorCount++;
                        }
                    }

                    tv_answer_count.setText(String.valueOf(lsLearn.size()));
                    tv_error_count.setText(String.valueOf(errorCount));
                    // Unanswered is the number of ids minus the number of records. With 3 ids, 2
                    // records and 1 wrong record, this shows answered 2, wrong 1 and unanswered 1.
                    tv_un_answer_count.setText(String.valueOf(qIdArr.length - lsLearn.size()));

                    // Secondary progress counts every answered question and primary progress only
                    // the correct ones. In the example above that is max 3, secondary 2 and
                    // progress 1, so wrong answers show as the gap between the two levels.
                    mProgressBar.setMax(qIdArr.length);
                    mProgressBar.setSecondaryProgress(lsLearn.size());
                    mProgressBar.setProgress(lsLearn.size()-errorCount);
                }
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object msg) {

            }
        });


    }
}
