/*
 * Two half-cards show how many bank questions have a learn record and how many do not, and open
 * the learn screen on tap. The constructor inflates the layout and wires the clicks, then starts
 * getCount. getCount reads the record's question ids from the local database off the UI thread.
 * The ids are stored in hasQuestionIds, which the first card's click later passes on.
 */
package com.jk.module.base.module.classify.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jk.module.base.R;
import com.jk.module.base.common.view.ViewClassifyHalfCard;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;

public class ViewClassifySpecial1 extends LinearLayout {

    private final ViewClassifyHalfCard classify_1, classify_2;
    /**
     * Comma-separated ids of questions with a learn record. It stays null until getCount succeeds,
     * so an earlier tap on the first card passes null.
     */
    private String hasQuestionIds;

    public ViewClassifySpecial1(Context context) {
        this(context, null);
    }

    public ViewClassifySpecial1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewClassifySpecial1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.classify_special_type1, this);
        classify_1 = findViewById(R.id.classify_1);
        classify_2 = findViewById(R.id.classify_2);

        classify_1.setOnClickListener(v -> {
            LearnActivity.start(EnumLearnType.TYPE_NORMAL, hasQuestionIds);
        });

        classify_2.setOnClickListener(v -> {
            // The not-done mode gets no id list, so it is left to LearnActivity to decide which
            // questions to show.
            LearnActivity.start(EnumLearnType.TYPE_NOT_DONE, null);
        });

        getCount();
    }

    private void getCount() {
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String params) {
                return ModuleDBUtils.getInstance(getContext()).getLearnRecordToQuestionIds();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                hasQuestionIds = (String) result;
                int len = 0;
                if (!TextUtils.isEmpty(hasQuestionIds)) {
                    // The count is the number of comma-separated ids. For example, "12,40,7" gives
                    // 3.
                    len = hasQuestionIds.split(",").length;
                }

                classify_1.setCount(len);
                // The not-done count is the bank total minus the done count. With 100 questions in
                // the bank and 3 done, it shows 97. On failure neither card's count is set.
                classify_2.setCount(BankPreferences.getBankCount() - len);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }
}
