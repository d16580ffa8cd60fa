/*
 * Fragment that summarises progress in the current question bank and offers entry points into
 * several practice modes. Once the view exists it issues request code db_getData. doInBackground
 * loads the bank's question ids as one comma-separated string for that code, and onSuccess
 * compares them with the stored learn records. From that comparison it fills in the unlearned
 * count, the wrong count and the error rate, and animates the progress bar. Each button in onClick
 * opens a practice screen and finishes the host activity. The one exception is the member-only
 * condensed set: non-members are sent to the membership page and the activity stays open.
 */
package jk.together.module.learn;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.ui.ViewActionBar;
import com.jk.module.library.ui.ViewLearnProgress;

import java.util.List;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.module.member.OpenVipActivity;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

/**
 * 练习预备界面
 */
public class LearnReadyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to OpenVipActivity.start as the source when a non-member taps the condensed-set
     * button.
     */
    private final String TAG = "LearnReadyFragment";

    private ViewLearnProgress mLearnProgressView;

    private TextView tv_count_un_learn;
    private TextView tv_count_error;
    private TextView tv_count_error_p;

    private AppCompatButton btn_start_learn;
    private AppCompatButton btn_start_learn_500;

    /**
     * The title goes into the arguments bundle and is read back in onCreateView. getArguments() is
     * used there without a null check, so instances should be created through this factory.
     */
    public static LearnReadyFragment newInstance(String title) {
        LearnReadyFragment mFragment = new LearnReadyFragment();

        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        mFragment.setArguments(mBundle);

        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learn_ready_fragment, container, false);

        ViewActionBar mViewActionBar = view.findViewById(R.id.mViewActionBar);
        mViewActionBar.setTitle(getArguments().getString("title"));
        mViewActionBar.setTitleTextColor(getResources().getColor(R.color.colorWhite));

        mLearnProgressView = view.findViewById(R.id.mLearnProgressView);
        tv_count_un_learn = view.findViewById(R.id.tv_count_un_learn);
        tv_count_error = view.findViewById(R.id.tv_count_error);
        tv_count_error_p = view.findViewById(R.id.tv_count_error_p);
        btn_start_learn = view.findViewById(R.id.btn_start_learn);
        btn_start_learn_500 = view.findViewById(R.id.btn_start_learn_500);

        btn_start_learn.setOnClickListener(this);
        btn_start_learn_500.setOnClickListener(this);
        // These buttons are not kept as fields because only their click handling matters; onClick
        // reads btn_learn_new's label from the clicked view itself.
        view.findViewById(R.id.btn_learn_new).setOnClickListener(this);
        view.findViewById(R.id.btn_learn_un).setOnClickListener(this);
        view.findViewById(R.id.btn_learn_random).setOnClickListener(this);
        view.findViewById(R.id.btn_learn_special).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Motorcycle banks label the condensed set as 200 questions and all others as 500. Both
        // labels launch the same TYPE_500 practice.
        if (LearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {
            btn_start_learn_500.setText("精简200题");
        } else {
            btn_start_learn_500.setText("精简500题");
        }

        request(db_getData, false);
    }

    /**
     * Request code that links the request in onViewCreated to its branches in doInBackground and
     * onSuccess.
     */
    private final int db_getData = 18;

    @Override
    public Object doInBackground(int what, String requestUrl) throws HttpException {
        switch (what) {
            case db_getData:

                //获取当前选择的题库数据
                return DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds();

        }
        // Codes this fragment does not handle are passed on to the base class.
        return super.doInBackground(what, requestUrl);
    }

    @Override
    public void onSuccess(int what, Object resultObj) {
        switch (what) {
            case db_getData:

                String questionIds = ((String) resultObj);

                // Each comma-separated id counts as one question, so "1,2,3" gives 3. Under Java's
                // split rules an empty string still gives one element.
                String[] question = questionIds.split(",");

                //已答题的题目
                List<EntityLearnRecord> mLearnRecordList = ModuleDBUtils.getInstance(getContext()).getLearnRecord(questionIds);

                //未学习
                int unLearn = question.length - mLearnRecordList.size();
                // The unlearned count is the number of ids minus the number of records, treating
                // each record as one answered question. For example, 1000 ids and 340 records give
                // 660.
                tv_count_un_learn.setText(String.valueOf(unLearn));

                //错题
                int errCount = 0;
                // A record counts as wrong when isRight() is false; every other record counts as
                // answered correctly.
                for (EntityLearnRecord mLearnRecord : mLearnRecordList) {
                    if (!mLearnRecord.isRight())
                        errCount++;
                }
                // The error rate below is errCount measured against the answered records, not
                // against the whole bank. For example, 34 wrong out of 340 answered is 10 percent.
                tv_count_error.setText(String.valueOf(errCount));

                //错误率
                tv_count_error_p.setText(Common.calcPercentage(errCount, mLearnRecordList.size(), 0));

                //进度条
                mLearnProgressView.setMax(question.length);
                // The maximum is set to the bank size first, so the animated value is drawn
                // against the right scale.
                setLearnProgress(mLearnRecordList.size());

                //练习按钮
                if (mLearnRecordList.size() > 0) {
                    // The label changes to "continue" as soon as any record exists for this bank.
                    btn_start_learn.setText("继续练习");
                } else {
                    btn_start_learn.setText("开始练习");
                }

                break;
        }

        // The base class's onSuccess is called for every request code after this fragment's own
        // handling.
        super.onSuccess(what, resultObj);
    }

    /**
     * 刷新进度条
     */
    private void setLearnProgress(int nowProgress) {
        // The animation starts from the view's current velocity value, so a repeated refresh
        // continues from where the bar already is. Over one second of linear steps, the update
        // listener pushes each value into the view.
        ObjectAnimator anim = ObjectAnimator.ofInt(mLearnProgressView, "", mLearnProgressView.getVelocity(), nowProgress);
        anim.setDuration(1000).setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            mLearnProgressView.setVelocity(currentValue);
        });
        anim.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch that opens a practice screen also finishes the host activity, so this ready
        // screen is removed once practice starts.
        if (id == R.id.btn_start_learn) {//顺序

            LearnActivity.startAll();
            requireActivity().finish();

        } else if (id == R.id.btn_start_learn_500) {//精简500

            // Only members may launch the condensed set. Non-members are sent to the membership
            // page, and this activity is not finished.
            if (UserPreferences.isNiuBi()) {//500题为会员选项

                LearnActivity.start(EnumLearnType.TYPE_500, null, true, null);
                requireActivity().finish();
            } else {
                OpenVipActivity.start(TAG);
            }

        } else if (id == R.id.btn_learn_new) {//滚动新题
            // The clicked button's own label becomes the title of the new-question screen.
            CommLayoutActivity.start(EnumLayoutType.NEW_QUESTION, ((AppCompatButton) v).getText().toString());
            requireActivity().finish();

        } else if (id == R.id.btn_learn_un) {//顺序未完成

            LearnActivity.start(EnumLearnType.TYPE_NOT_DONE, null);
            requireActivity().finish();
        } else if (id == R.id.btn_learn_random) {//乱序

            LearnActivity.start(EnumLearnType.TYPE_RANDOM, null);
            requireActivity().finish();
        } else if (id == R.id.btn_learn_special) {//专项练习

            // The title joins the subject type, the car type and the chapter-practice label,
            // separated by spaces.
            CommLayoutActivity.start(EnumLayoutType.CLASSIFY_CHAPTER, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 章节练习");
            requireActivity().finish();

        }
    }
}
