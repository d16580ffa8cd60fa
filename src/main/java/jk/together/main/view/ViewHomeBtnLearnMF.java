/*
 * A learning panel with four shortcut buttons (errors, collections, chapter and special practice)
 * and two progress areas: one for all questions and one for a subset capped at
 * getSimplifyLimitCount(). Callers must invoke showProgress to fill it. showProgress first reads
 * the error and collection counts on the calling thread. It then runs an AsyncTaskManager request
 * whose doInBackground counts learned questions and returns an int array of four. onSuccess
 * unpacks that array into the texts and progress bars, so both methods must keep the same index
 * order.
 */
package jk.together.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.EnumOpenVIPIntroType;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;

import java.util.Arrays;

import jk.together.R;
import jk.together.main.HomeFragment;

public class ViewHomeBtnLearnMF extends ConstraintLayout {
    private final AppCompatTextView tv_learn_all_progress, tv_learn_600_progress,tv_error_count,tv_fav_count, tv_learn_600_title;
    private final ProgressBar learn_progress_all, learn_progress_600;

    /**
     * Read from comm_bool of the Common styleable and defaulting to true. It controls both whether
     * the four buttons show and whether showProgress() queries their counts.
     */
    private final boolean isShowBtn;

    public ViewHomeBtnLearnMF(@NonNull Context context) {
        this(context, null);
    }

    public ViewHomeBtnLearnMF(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeBtnLearnMF(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ViewHomeBtnLearnMF(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_home_btn_learn_mf, this);
        tv_error_count = findViewById(R.id.tv_error_count);
        tv_fav_count = findViewById(R.id.tv_fav_count);
        tv_learn_all_progress = findViewById(R.id.tv_learn_all_progress);
        tv_learn_600_progress = findViewById(R.id.tv_learn_600_progress);
        learn_progress_all = findViewById(R.id.learn_progress_all);
        learn_progress_600 = findViewById(R.id.learn_progress_600);
        tv_learn_600_title = findViewById(R.id.tv_learn_600_title);

        View btnFun1 = findViewById(R.id.btn_fun_1);
        View btnFun2 = findViewById(R.id.btn_fun_2);
        View btnFun3 = findViewById(R.id.btn_fun_3);
        View btnFun4 = findViewById(R.id.btn_fun_4);
        // attrs is null when the view is created in code, so isShowBtn falls back to true and
        // every button stays visible.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Common);
            isShowBtn = ta.getBoolean(R.styleable.Common_comm_bool, true);
            if (!isShowBtn) {
                btnFun1.setVisibility(GONE);
                btnFun2.setVisibility(GONE);
                btnFun3.setVisibility(GONE);
                btnFun4.setVisibility(GONE);
            }
            // The TypedArray is recycled after the attribute is read. Nothing below uses ta.
            ta.recycle();
        } else isShowBtn = true;
        // Listeners are attached even when the buttons are GONE. They simply cannot be tapped
        // then.
        btnFun1.setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_ERROR, "我的错题"));
        btnFun2.setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_COLLECT, "我的收藏"));
        btnFun3.setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_CHAPTER, "满分学习 - 章节练习"));
        btnFun4.setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SPECIAL, "满分学习 - 专项练习"));

        findViewById(R.id.bg_learn_all).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.LEARN_READY, "满分学习 - 全部题练习"));
        findViewById(R.id.bg_learn_600).setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()) {
                LearnActivity.start(EnumLearnType.TYPE_500, null, true, null);
            } else {
                OpenVipActivity.start(EnumOpenVIPIntroType.SIMPLIFY_500,HomeFragment.TAG);
            }
        });
    }

    public void showProgress() {
        // The title is refreshed on every call, so a changed limit shows on the next showProgress.
        tv_learn_600_title.setText("精简" + JKUtils.getSimplifyLimitCount() + "题");

        if (isShowBtn) {
            //错题数
            int errorCount = ModuleDBUtils.getInstance(getContext()).getLearnErrorCount(12);
            // A zero count hides the badge. The text is still set, so a later nonzero count only
            // needs the visibility change.
            if (errorCount > 0) {
                tv_error_count.setVisibility(VISIBLE);
            } else {
                tv_error_count.setVisibility(GONE);
            }
            tv_error_count.setText(errorCount + "");
            //收藏
            int favCount = ModuleDBUtils.getInstance(getContext()).getLearnCollectCount(12);
            if (favCount > 0) {
                tv_fav_count.setVisibility(VISIBLE);
            } else {
                tv_fav_count.setVisibility(GONE);
            }
            tv_fav_count.setText(favCount + "");
        }
        // The work below runs off the calling thread. The view fields are touched only in
        // onSuccess.
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {

                int simplifyLimitCount = JKUtils.getSimplifyLimitCount();
                //全部数据
                int all_select = 0;
                int select600 = 0;
                // If allIds is null or empty, both learned counts stay 0 and the returned array
                // still has all four entries.
                long[] allIds = DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds(true);
                if (allIds != null && allIds.length > 0) {
                    all_select = ModuleDBUtils.getInstance(getContext()).getLearnRecord(allIds).size();
                    // When the bank holds no more ids than the limit, the subset is the whole
                    // bank, so its learned count equals all_select.
                    select600 = all_select;

                    // Example: 1200 ids with a limit of 600 copy indices 0 through 599, and only
                    // learned records among those are counted.
                    if (allIds.length > simplifyLimitCount) {
                        //查询指定范围的数据
                        long[] only600Ids = Arrays.copyOfRange(allIds, 0, simplifyLimitCount);
                        select600 = ModuleDBUtils.getInstance(getContext()).getLearnRecord(only600Ids).size();
                    }
                }

                // Indices: 0 is learned in all, 1 is the total from BankPreferences, 2 is learned
                // in the subset, and 3 is the subset size. The total comes from
                // BankPreferences.getBankCount(12), not from allIds.length.
                return new int[]{all_select, BankPreferences.getBankCount(12), select600, simplifyLimitCount};
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // The cast holds because doInBackground always returns an int array.
                int[] data = (int[]) result;

                tv_learn_all_progress.setText(data[0] + "/" + data[1]);
                // setMax comes before setProgress because ProgressBar clamps progress to the
                // current max, which could cut the new value short.
                learn_progress_all.setMax(data[1]);
                learn_progress_all.setProgress(data[0]);


                tv_learn_600_progress.setText(data[2] + "/" + data[3]);
                learn_progress_600.setMax(data[3]);
                learn_progress_600.setProgress(data[2]);
            }

            // A failed request leaves the texts and bars showing their previous values.
            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

}
