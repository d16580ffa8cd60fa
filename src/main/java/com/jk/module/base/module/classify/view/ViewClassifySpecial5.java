/*
 * Six fixed buttons each start a learn session over the questions matching one answer type,
 * numbered 0 to 5. Nothing is loaded up front. Each tap runs its own database query off the UI
 * thread behind a loading dialog, then either starts LearnActivity with the returned id string or
 * shows a toast.
 */
package com.jk.module.base.module.classify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

/**
 * 根据答案类型分类
 */
public class ViewClassifySpecial5 extends LinearLayout {

    private final String TAG = "ViewClassifySpecial5";

    public ViewClassifySpecial5(Context context) {
        this(context, null);
    }

    public ViewClassifySpecial5(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewClassifySpecial5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.classify_special_type5, this);


        // The answer types passed to jump run in this order: right 0, error 1, a 2, b 3, c 4, d 5.
        // The same number also ends up in the session tag.
        findViewById(R.id.classify_right).setOnClickListener(v -> jump(0));

        findViewById(R.id.classify_error).setOnClickListener(v -> jump(1));

        findViewById(R.id.classify_a).setOnClickListener(v -> jump(2));

        findViewById(R.id.classify_b).setOnClickListener(v -> jump(3));

        findViewById(R.id.classify_c).setOnClickListener(v -> jump(4));

        findViewById(R.id.classify_d).setOnClickListener(v -> jump(5));
    }

    /**
     * Each tap re-queries the database, because no result is cached between taps. The loading
     * dialog shown here is dismissed in both onSuccess and onFailure.
     */
    private void jump(final int answerType) {
        PLDialogLoadTxt.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String params) {
                return DBBankManager.getInstance(getContext()).queryQuestionByAnswer(answerType);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PLDialogLoadTxt.dismiss(getContext());
                // A null result means the query returned no ids for this type, so the user gets a
                // "no questions" toast instead of an empty session.
                if (result == null) {
                    PLToast.showSimple(getContext(), "没有题目哟");
                } else {
                    String questionIds = (String) result;
                    // The id string from queryQuestionByAnswer is passed through unchanged. The
                    // tag is TAG plus the type, for example "ViewClassifySpecial5_3".
                    LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, questionIds, true, TAG + "_" + answerType);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // A failed query only closes the dialog and shows no message.
                PLDialogLoadTxt.dismiss(getContext());
            }
        });
    }

}
