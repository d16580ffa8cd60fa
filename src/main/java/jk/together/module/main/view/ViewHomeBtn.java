/*
 * Draws a home-screen tile with background, title, description and a circular progress ring, all
 * configured from HomeBtn XML attributes. The showType attribute picks its role: a type 0 tile
 * responds only to showLearnProgress, which counts practised questions against the bank size, and
 * a type 1 tile responds only to showExamProgress, which averages mock exam scores. Callers may
 * invoke both methods on any tile, since the mismatched one returns at once.
 */
package jk.together.module.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.common.view.CircleProgressBar;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;

import jk.together.R;
import jk.together.storage.LearnPreferences;

public class ViewHomeBtn extends RelativeLayout {
    private CircleImageView bg;
    private TextView tv_title;
    private TextView tv_desc;
    private CircleProgressBar mProgressBar;

    private int showType;//(0:学习;1:模考)

    public ViewHomeBtn(Context context) {
        super(context);
        init(null);
    }

    public ViewHomeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewHomeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_home_btn, ViewHomeBtn.this);
        bg = findViewById(R.id.bg);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        mProgressBar = findViewById(R.id.mProgressBar);

        // indices into the HomeBtn styleable
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HomeBtn);
        // Index 5 sets showType (default 0), index 0 the background (default R.drawable.trans), 4
        // the title, 1 the description, and 3 and 2 the ring's start and end colours; every read
        // must come before recycle.
        showType = a.getInt(5, 0);
        setBg(a.getResourceId(0, R.drawable.trans));
        setTitle(a.getString(4));
        setDesc(a.getString(1));
        mProgressBar.setProgressStartColor(a.getColor(3, getResources().getColor(R.color.colorAccent_t10)));
        mProgressBar.setProgressEndColor(a.getColor(2, getResources().getColor(R.color.colorAccent)));
        a.recycle();

        // The ring draws no text for any value; the numbers go into tv_desc instead.
        mProgressBar.setProgressFormatter((progress, max) -> "");
    }

    public void setBg(int resId) {
        bg.setBackgroundResource(resId);
    }

    public void setTitle(String text) {
        tv_title.setText(Common.doNullStr(text));
    }

    public void setDesc(String text) {
        tv_desc.setText(Common.doNullStr(text));
    }

    public void showLearnProgress() {
        if (showType != 0) {
            return;
        }

        // The preference and database reads sit in doInBackground and only onSuccess touches the
        // views; onFailure leaves the description as it was.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String url) throws HttpException {
                // The type-4 branch needs at least four entries in the array; e.g. counts {800,
                // 400, 600, 300} give a total of 900 when getLearnKMType() is 4 and 1200
                // otherwise.
                int[] counts = BankPreferences.getBankCountByCityAndCarType(LearnPreferences.getLearnCarTypeEnum(), LearnPreferences.getProvinceChoose());
                int allCount;
                if (LearnPreferences.getLearnKMType() == 4) {
                    allCount = counts[2] + counts[3];
                } else {
                    allCount = counts[0] + counts[1];
                }
                int passCount = 0;
                // The practised count is the number of learn records matching this question-id
                // string; an empty string skips the lookup and leaves it 0.
                String noRepeat = DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds();
                if (!TextUtils.isEmpty(noRepeat)) {
                    passCount = ModuleDBUtils.getInstance(getContext()).getLearnRecord(noRepeat).size();
                }
                return new int[]{passCount, allCount};
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                int[] counts = (int[]) result;
                // E.g. {350, 1200} shows 350/1200 and fills the ring to 350 of a 1200 maximum.
                tv_desc.setText(counts[0] + "/" + counts[1]);
                mProgressBar.setMax(counts[1]);
                mProgressBar.setProgress(counts[0]);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    public void showExamProgress() {
        if (showType != 1) {
            return;
        }
        mProgressBar.setMax(100);

        int avgScore = 0;
        int fullCount = 0;
        // Only records scoring above 10 count toward the average.
        for (EntityExam exam : ModuleDBUtils.getInstance(getContext()).getExamRecord(false)) {
            if (exam.getScore() > 10) {
                avgScore += exam.getScore();
                fullCount++;
            }
        }

        // With no counted records the tile shows a prompt to take a mock exam and an empty ring.
        if (fullCount == 0) {
            tv_desc.setText("点我去模考");
            mProgressBar.setProgress(0);
        } else {
            // Integer division truncates: scores 95, 5 and 86 skip the 5 and give 181 / 2 = 90,
            // shown as 平均90分 with the ring at 90 of 100.
            avgScore /= fullCount;
            tv_desc.setText("平均" + avgScore + "分");
            mProgressBar.setProgress(avgScore);
        }
    }
}
