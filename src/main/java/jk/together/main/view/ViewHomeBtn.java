/*
 * Draws a home button with a background, title, description and circular progress bar, styled from
 * the HomeBtn XML attributes. The hb_type attribute, stored in showType, decides which progress
 * method has any effect. Type 0 answers showLearnProgress, which counts studied questions in a
 * background task. Type 1 answers showExamProgress, which averages exam scores synchronously. Each
 * writes its result to both the description and the bar.
 */
package jk.together.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;

import java.util.List;

import jk.together.R;
import com.jk.module.library.common.view.CircleProgressBar;

public class ViewHomeBtn extends ConstraintLayout {

    private final CircleImageView bg;
    private final TextView tv_title;
    private final TextView tv_desc;
    private final CircleProgressBar mProgressBar;
    /**
     * Stays 0 when no attributes are given, so such a view answers only showLearnProgress.
     */
    private int showType;

    public ViewHomeBtn(Context context) {
        this(context, null);
    }

    public ViewHomeBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views must exist before the attribute block below, because setBg, setTitle and
        // setDesc write into them.
        inflate(getContext(), R.layout.view_home_btn, this);
        bg = findViewById(R.id.bg);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        mProgressBar = findViewById(R.id.mProgressBar);

        if (attrs != null) {
            final TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.HomeBtn);
            // Any value other than 0 or 1 makes both progress methods return without doing
            // anything.
            showType = types.getInt(R.styleable.HomeBtn_hb_type, 0);
            setBg(types.getResourceId(R.styleable.HomeBtn_hb_bg, R.drawable.trans));
            setTitle(types.getString(R.styleable.HomeBtn_hb_title));
            setDesc(types.getString(R.styleable.HomeBtn_hb_desc));
            mProgressBar.setProgressStartColor(types.getColor(R.styleable.HomeBtn_hb_progress_start_color, getResources().getColor(R.color.colorAccent_t10, null)));
            mProgressBar.setProgressEndColor(types.getColor(R.styleable.HomeBtn_hb_progress_end_color, getResources().getColor(R.color.colorAccent, null)));
            // Android requires obtained styled attributes to be released, so the TypedArray is
            // recycled right after the last read.
            types.recycle();
        }
        // The bar draws no text of its own; the counts or the average appear in tv_desc instead.
        mProgressBar.setProgressFormatter((progress, max) -> "");
    }

    public void setBg(int resId) {
        bg.setBackgroundResource(resId);
    }

    public void setTitle(String title) {
        tv_title.setText(Common.doNullStr(title));
    }

    public void setDesc(String desc) {
        tv_desc.setText(Common.doNullStr(desc));
    }

    public void showLearnProgress(int kmType) {
        if (showType != 0) return;
        AsyncTaskManager.getInstance(getContext()).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String className) {
                // The learned count is the number of learn records found for this subject's
                // question ids; with no ids it is 0 and no records are queried.
                long[] ids = DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds(kmType);
                int record;
                if (ids != null && ids.length > 0) {
                    record = ModuleDBUtils.getInstance(getContext()).getLearnRecord(ids).size();
                } else {
                    record = 0;
                }
                // Index 0 holds the learned count and index 1 the stored bank size for the
                // subject; onSuccess reads them back in that order.
                return new int[]{record, BankPreferences.getBankCount(kmType)};
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                int[] temp = (int[]) result;
                // The bar's maximum is the bank size, so progress shows as a share of the whole
                // bank.
                mProgressBar.setMax(temp[1]);
                if (DefaultPreferences.isTestUseData()) {
                    // Test-data mode shows 70 percent of the bank, truncated: a bank of 1315 gives
                    // 920, shown as 920/1315.
                    final int count = (int) (temp[1] * 0.7);
                    tv_desc.setText(count + "/" + temp[1]);
                    mProgressBar.setProgress(count);
                } else {
                    tv_desc.setText(temp[0] + "/" + temp[1]);
                    mProgressBar.setProgress(temp[0]);
                }
            }

            // A failed count leaves the description and the bar as they were.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    public void showExamProgress(int kmType) {
        if (showType != 1) return;
        mProgressBar.setMax(100);
        if (DefaultPreferences.isTestUseData()) {
            tv_desc.setText("平均96分");
            mProgressBar.setProgress(96);
        } else {
            int sum = 0;
            int count = 0;
            // Exam records are read on the calling thread, unlike the learn count, which runs as a
            // background request.
            List<EntityExam> list = ModuleDBUtils.getInstance(getContext()).getExamRecord(false, kmType, false);
            for (EntityExam bean : list) {
                // Scores of 10 or less are left out of both the sum and the count: for 90, 85 and
                // 8 the average is 175 / 2 = 87, because integer division drops the .5.
                if (bean.getScore() > 10) {
                    sum += bean.getScore();
                    count++;
                }
            }
            // With no qualifying exam, the text becomes a prompt to take one and the bar is
            // emptied.
            if (count == 0) {
                tv_desc.setText("点我去模考");
                mProgressBar.setProgress(0);
            } else {
                tv_desc.setText("平均" + (sum / count) + "分");
                mProgressBar.setProgress(sum / count);
            }
        }
    }
}
