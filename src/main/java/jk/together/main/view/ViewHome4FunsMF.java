/*
 * Inflates a four-button row for the full-marks section and wires each button in the constructor.
 * Three buttons check UserPreferences.isNiuBi at tap time. The first also checks the live-disabled
 * flag captured at construction, and the second sends other users to the membership page. The
 * fourth either opens hard-problem practice directly or first fetches a question list from the
 * server through getClassifyQuestionByType, then opens free practice with it. The first button's
 * decoration follows the same flags as its click branch.
 */
package jk.together.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.learn.LearnFreeActivity;
import com.jk.module.base.module.live.LiveActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.EnumOpenVIPIntroType;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.module.signs.SignsActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import jk.together.R;

public class ViewHome4FunsMF extends ConstraintLayout {

    public ViewHome4FunsMF(Context context) {
        this(context, null);
    }

    public ViewHome4FunsMF(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHome4FunsMF(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The three shorter constructors delegate here, so inflation and listener wiring happen once
     * per instance.
     */
    public ViewHome4FunsMF(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_home_4funs_mf, this);

        // Read once, so later changes to the static parameter reach neither the click handler nor
        // the badge choice made below.
        final boolean disabledLive = BeanStaticParam.get().isDisabledLive();
        findViewById(R.id.btn_item_fun_1).setOnClickListener(v -> {
            if (disabledLive || UserPreferences.isNiuBi()) {
                SignsActivity.start();
            } else {
                LiveActivity.start();
            }
        });
        // Users passing isNiuBi go to the simulation classification screen; others reach the
        // membership page with MF_4PAGER and HomeFragment as its arguments.
        findViewById(R.id.btn_item_fun_2).setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()) {
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SIMULATION);
            } else {
                OpenVipActivity.start(EnumOpenVIPIntroType.MF_4PAGER, "HomeFragment");
            }
        });
        findViewById(R.id.btn_item_fun_3).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_NEW_QUESTION, "满分学习 - 必学新题"));
        // The direct route passes null as the question data, while the free route needs the
        // fetched data string first.
        findViewById(R.id.btn_item_fun_4).setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()) {//优选权益进入
                LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, null);
            } else {
                getClassifyQuestionByType();
            }
        });

        // gif
        if (!disabledLive && !UserPreferences.isNiuBi()) {
            // Shown only in the live case, matching the first button's branch as evaluated during
            // construction; the else branch shows the alternate icon and label instead.
            AppCompatImageView img_fun_1 = findViewById(R.id.img_fun_1);
            GlideUtil.showGif(img_fun_1, R.mipmap.gif_6_180, R.drawable.trans);
            img_fun_1.setVisibility(VISIBLE);
            findViewById(R.id.bg_fun_1).setVisibility(VISIBLE);
            findViewById(R.id.tv_fun_1).setVisibility(VISIBLE);
            findViewById(R.id.lottie_fun_1).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.img_fun_1_vip).setVisibility(VISIBLE);
            findViewById(R.id.tv_fun_1_vip).setVisibility(VISIBLE);
        }
    }

    //获取难题并进入免费练习
    private void getClassifyQuestionByType() {
        // The loading dialog shown here is dismissed in both onSuccess and onFailure, so every
        // finished request closes it.
        PLDialogLoadTxt.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String className) throws HttpException {
                // Runs off the main thread; the subject and real car type are read from
                // LearnPreferences when the request runs, with 5 as the third argument.
                return ApiBank.getClassifyQuestionByType(LearnPreferences.getLearnKMType(), LearnPreferences.getLearnCarTypeReal(), 5);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PLDialogLoadTxt.dismiss(getContext());
                DataStringResponse response = (DataStringResponse) result;
                // Practice starts only for a successful response with a non-empty data string; a
                // success flag with null or empty data shows the same alert as a rejected
                // response.
                if (response.isSucc() && response.getData() != null && response.getData().length() > 0) {
                    LearnFreeActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, response.getData());
                } else {
                    PLToast.showAlert(getContext(), "获取失败\n请咨询客服");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                PLDialogLoadTxt.dismiss(getContext());
                PLToast.showErr(getContext(), HttpUtils.getFailureDesc(state, result));
            }
        });
    }
}
