/*
 * Shows the result of a finished practice session from its arguments: elapsed milliseconds, the
 * right-answer count and a comma-joined string of wrong question ids. onViewCreated derives the
 * total answered, wrong count and accuracy, then colours the score green or red. At 85% accuracy
 * or more it inflates a praise stub. The stored wrong-id string is later handed to LearnActivity
 * when the user chooses to review mistakes.
 */
package com.jk.module.base.module.learn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseFragment;
import com.welrotro.pldialog.PLToast;

public class LearnScoreFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = LearnScoreFragment.class.getSimpleName();
    private AppCompatTextView tvPercentage, tvPercentageUnit, tvTimeCount, tvAnswerCount, tvAnswerError;
    //查看错题、去充值
    private AppCompatButton btn_jump_error, btn_jump_pay;
    private ViewStub viewStub_praise;
    /**
     * Read from the arguments in onViewCreated and used by onClick; null or empty means there were
     * no wrong answers.
     */
    private String questionIdsError;
    /**
     * Argument keys that callers must use when building the bundle for newInstance.
     */
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_ERROR_IDS = "dataErrorQuestionIds";
    public static final String EXTRA_RIGHT_COUNT = "dataRightCount";

    public static LearnScoreFragment newInstance(@NonNull Bundle bundle) {
        LearnScoreFragment fragment = new LearnScoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learn_score_fragment, container, false);
        tvPercentage = view.findViewById(R.id.tvPercentage);
        tvPercentageUnit = view.findViewById(R.id.tvPercentageUnit);
        tvTimeCount = view.findViewById(R.id.tvTimeCount);
        tvAnswerCount = view.findViewById(R.id.tvAnswerCount);
        tvAnswerError = view.findViewById(R.id.tvAnswerError);
        btn_jump_error = view.findViewById(R.id.btn_jump_error);
        btn_jump_pay = view.findViewById(R.id.btn_jump_pay);
        viewStub_praise = view.findViewById(R.id.viewStub_praise);

        btn_jump_error.setOnClickListener(this);
        btn_jump_pay.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When isNiuBi() is true, the pay button is hidden and the review button takes the primary
        // style.
        if (UserPreferences.isNiuBi()) {
            //VIP会员不显示充值按钮
            btn_jump_pay.setVisibility(View.GONE);

            btn_jump_error.setTextColor(Color.WHITE);
            btn_jump_error.setBackgroundResource(R.drawable.btn_r64);
            btn_jump_error.setElevation(2);
        } else {
            btn_jump_pay.setVisibility(View.VISIBLE);
        }


        Bundle bundle = getArguments();
        // Without arguments, the button styling still applies but the counters keep their layout
        // defaults.
        if (bundle == null) {
            return;
        }

        int time = bundle.getInt(EXTRA_TIME, 0);
        int data_right_count = bundle.getInt(EXTRA_RIGHT_COUNT);
        int data_error_count = 0;
        questionIdsError = bundle.getString(EXTRA_ERROR_IDS);
        // The wrong count is the number of comma-separated ids; for example, "12,45,78" gives 3.
        if (!TextUtils.isEmpty(questionIdsError)) {
            data_error_count = questionIdsError.split(",").length;
        }

        // The time argument is in milliseconds and is converted to seconds before formatting.
        tvTimeCount.setText(UtilTime.convert_between_len(time / 1000));
        tvAnswerCount.setText((data_right_count + data_error_count) + "");
        tvAnswerError.setText(data_error_count + "");
        tvPercentage.setText(Common.calcPercentage(data_right_count, (data_right_count + data_error_count), 0));

        if (data_error_count > 0) {
            tvAnswerError.setTextColor(getResources().getColor(R.color.colorRed, null));
        } else {
            tvAnswerError.setTextColor(getResources().getColor(R.color.yq_text_333, null));
        }

        //正确率达到85%时显示评价入口
        if (data_right_count * 100f / (data_right_count + data_error_count) >= 85) {
            tvPercentage.setTextColor(getResources().getColor(R.color.material_green, null));
            tvPercentageUnit.setTextColor(getResources().getColor(R.color.material_green, null));

            View praiseView = viewStub_praise.inflate();
            praiseView.findViewById(R.id.btn_praise).setOnClickListener(this);
            praiseView.findViewById(R.id.btn_feedback).setOnClickListener(this);
        } else {
            tvPercentage.setTextColor(getResources().getColor(R.color.material_red, null));
            tvPercentageUnit.setTextColor(getResources().getColor(R.color.material_red, null));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_praise) {
            // If no market intent is available, the tap does nothing.
            Intent intent = Common.jumpToMarket();
            if (intent != null) {
                startActivity(intent);
            }

        } else if (id == R.id.btn_feedback) {
            CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT, ((AppCompatButton) v).getText().toString());

        } else if (id == R.id.btn_jump_error) {
            // With no wrong ids, a toast is shown instead of starting an empty review session.
            if (TextUtils.isEmpty(questionIdsError)) {
                PLToast.showSimple(mContext, "很棒，没有错题");
            } else {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, questionIdsError);
                requireActivity().finish();
            }

        } else if (id == R.id.btn_jump_pay) {
            // Opens the VIP screen with this fragment's tag and closes the result screen.
            OpenVipActivity.start(TAG);
            requireActivity().finish();
        }
    }
}
