/*
 * Shows how far the user has got through a question bank: answered, wrong and unanswered counts, a
 * two-layer progress bar and, in one mode, a percentage tip. The constructor reads XML attributes,
 * then uses showType to choose which bank getData loads (request code 1 or 100) and whether the
 * start button works. getData fetches question ids through AsyncTaskManager and, in onSuccess,
 * matches them against stored learn records or derives demo numbers before writing every widget.
 * ViewExamLearnCountNight restyles the widgets after this constructor finishes.
 */
package com.jk.module.base.module.exam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.DBSlcsManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.entity.EntitySanliLearnRecord;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;

import java.util.List;

public class ViewExamLearnCount extends ConstraintLayout {

    /**
     * Package-private so ViewExamLearnCountNight can recolor them.
     */
    final AppCompatTextView tv_title, tv_title_tips, tv_answer_count, tv_error_count, tv_un_answer_count;
    private final ProgressBar mProgressBar;

    /**
     * The values 10 and 100 select special branches in the constructor; any other value gives the
     * sequential-practice mode with a working start button.
     */
    private int showType;//显示类型
    private boolean isOnlyTestData;

    public ViewExamLearnCount(@NonNull Context context) {
        this(context, null);
    }

    public ViewExamLearnCount(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewExamLearnCount(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.exam_view_learn_count, this);
        tv_title = findViewById(R.id.tv_title);
        tv_title_tips = findViewById(R.id.tv_title_tips);
        tv_answer_count = findViewById(R.id.tv_answer_count);
        tv_error_count = findViewById(R.id.tv_error_count);
        tv_un_answer_count = findViewById(R.id.tv_un_answer_count);
        mProgressBar = findViewById(R.id.learn_progress);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Common);
            this.showType = ta.getInteger(R.styleable.Common_comm_type, 0);
            this.isOnlyTestData = ta.getBoolean(R.styleable.Common_comm_bool, false);

            // A non-empty comm_title replaces the layout's title; an empty or missing one leaves
            // it as is.
            String title = ta.getString(R.styleable.Common_comm_title);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }

            View bg = findViewById(R.id.view_bg);
            if (bg != null) {
                int bg2 = ta.getResourceId(R.styleable.Common_comm_ref, R.color.white);
                if (bg2 == R.color.white) {
                    bg.setBackgroundColor(Color.WHITE);
                } else {
                    bg.setBackgroundResource(bg2);
                }
            }
            ta.recycle();
        }

        // Mode 10 and the default both load request code 1; only mode 100 loads the other bank.
        // Only mode 10 shows tv_title_tips, and onSuccess writes the percentage only while that
        // view is visible.
        if (this.showType == 10) {
            getData(1);
            findViewById(R.id.btn_start_learn).setVisibility(GONE);
            tv_title_tips.setVisibility(VISIBLE);
        } else if (this.showType == 100) {
            getData(100);
            findViewById(R.id.btn_start_learn).setVisibility(GONE);
        } else {
            //顺序练习
            getData(1);
            // The ready-screen title is built from the subject and vehicle preferences at the
            // moment of the click, not at construction.
            findViewById(R.id.btn_start_learn).setOnClickListener(
                    v -> CommLayoutActivityBase.start(EnumLayoutType.LEARN_READY,
                            LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 顺序练习"));
        }
    }

    public void setTitle(String title) {
        tv_title.setText(Common.doNullStr(title));
    }

    public void setTitleTips(String str) {
        tv_title_tips.setText(str);
    }

    /**
     * type is both the request code and the bank selector: 100 reads ids from DBSlcsManager,
     * anything else from DBBankManager. onSuccess casts the result to a long array of question
     * ids.
     */
    private void getData(int type) {

        AsyncTaskManager.getInstance(getContext()).request(type, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {
                if (requestCode == 100) {
                    return DBSlcsManager.getInstance(getContext()).selectAllOnlyQuestionIds();
                }
                return DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result resets every count and the bar to zero.
                if (result == null) {
                    tv_answer_count.setText("0");
                    tv_error_count.setText("0");
                    tv_un_answer_count.setText("0");
                    mProgressBar.setMax(100);
                    mProgressBar.setSecondaryProgress(0);
                    mProgressBar.setProgress(0);
                } else {
                    long[] ids = (long[]) result;
                    int answer_count, error_count;
                    // Demo figures: 70% of the ids count as answered and 13% of those as wrong,
                    // both truncated; 1000 ids give 700 answered, 91 wrong and 300 unanswered.
                    if (isOnlyTestData || DefaultPreferences.isTestUseData()) {
                        answer_count = (int) (ids.length * 0.7);
                        error_count = (int) (answer_count * 0.13);
                    } else {
                        // Real figures: request code 100 reads the matching sanli records,
                        // otherwise the regular learn records. Each record returned for the ids
                        // counts as answered, and each whose isRight is false counts as wrong.
                        if (requestCode == 100) {
                            List<EntitySanliLearnRecord> records = ModuleDBUtils.getInstance(getContext()).getSanliLearnRecord(ids);
                            error_count = 0;
                            for (EntitySanliLearnRecord record : records) {
                                if (!record.isRight()) {
                                    error_count++;
                                }
                            }
                            answer_count = records.size();
                        } else {
                            List<EntityLearnRecord> records = ModuleDBUtils.getInstance(getContext()).getLearnRecord(ids);
                            error_count = 0;
                            for (EntityLearnRecord record : records) {
                                if (!record.isRight()) {
                                    error_count++;
                                }
                            }
                            answer_count = records.size();
                        }
                    }
                    tv_answer_count.setText(String.valueOf(answer_count));
                    tv_error_count.setText(String.valueOf(error_count));
                    tv_un_answer_count.setText(String.valueOf(ids.length - answer_count));

                    //做过的题、答错的题、未作答的题
                    mProgressBar.setMax(ids.length);
                    mProgressBar.setSecondaryProgress(answer_count);
                    mProgressBar.setProgress(answer_count - error_count);

                    if (tv_title_tips.getVisibility() == VISIBLE) {
                        // Share of the bank answered, with 0 as the last argument to
                        // Common.calcPercentage; 700 of 1000 gives 70%.
                        setTitleTips(Common.calcPercentage(answer_count, ids.length, 0) + "%");
                    }
                }
            }

            // Failures leave the widgets with their layout values.
            @Override
            public void onFailure(int requestCode, int errorCode, Object result) {

            }
        });
    }
}
