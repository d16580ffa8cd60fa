/*
 * A home-screen panel with four function buttons and a start-learning button, each opening a
 * layout, LearnActivity or OpenVipActivity. BeanStaticParam.isEnableCourse() and
 * UserPreferences.isNiuBi() are read on each click, so a changed state applies without rebuilding
 * the view. The first button depends on setActivity having been called with a BaseMainActivity.
 * showProgress only forwards its argument to the ViewHomeBtn start button.
 */
package jk.together.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.BaseMainActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.EnumOpenVIPIntroType;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.model.BeanStaticParam;

import jk.together.R;
import jk.together.main.HomeFragment;

public class ViewHomeBtnLearn extends ConstraintLayout {
    private final ViewHomeBtn btn_start_learn;
    /**
     * Null until setActivity is called. Only jump2HomeCenter reads it.
     */
    private Activity mActivity;

    public ViewHomeBtnLearn(@NonNull Context context) {
        this(context, null);
    }

    public ViewHomeBtnLearn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeBtnLearn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ViewHomeBtnLearn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_home_btn_learn, this);

        // With courses enabled, isNiuBi() true goes to jump2HomeCenter and false opens
        // OpenVipActivity. With courses disabled, it always goes to jump2HomeCenter.
        findViewById(R.id.btn_learn_fun_1).setOnClickListener(v -> {
            if (BeanStaticParam.isEnableCourse()) {
                if (UserPreferences.isNiuBi()) jump2HomeCenter();//如果是VIP用户.跳到中心.
                else OpenVipActivity.start(HomeFragment.TAG);//如果不是VIP直接跳开通VIP界面
            } else {
                jump2HomeCenter();//未开启课程时直接跳到中心
            }
        });
        AppCompatTextView tvLearnFun2 = findViewById(R.id.btn_learn_fun_2);
        tvLearnFun2.setOnClickListener(v -> {
            // The same isNiuBi() check as the first button picks between the TYPE_500
            // LearnActivity and the SIMPLIFY_500 OpenVipActivity.
            if (UserPreferences.isNiuBi())
                LearnActivity.start(EnumLearnType.TYPE_500, null, true, null);
            else OpenVipActivity.start(EnumOpenVIPIntroType.SIMPLIFY_500, HomeFragment.TAG);
        });
        // The title is built from LearnPreferences on each click, so it follows the currently
        // selected subject and car type.
        findViewById(R.id.btn_learn_fun_3).setOnClickListener(v ->
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SPECIAL, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 专项练习"));
        findViewById(R.id.btn_learn_fun_4).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_LOT_SKILL));

        btn_start_learn = findViewById(R.id.btn_start_learn);
        btn_start_learn.setOnClickListener(v -> {
            //直接跳转到顺序练习准备界面
            CommLayoutActivityBase.start(EnumLayoutType.LEARN_READY, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 顺序练习");
        });

        // The count label is set only here, once per construction, so later changes to
        // getSimplifyLimitCount() show only in a new view.
        tvLearnFun2.setText("精简" + JKUtils.getSimplifyLimitCount() + "题");
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The max value goes to ViewHomeBtn.showLearnProgress unchanged.
     */
    public void showProgress(int max) {
        btn_start_learn.showLearnProgress(max);
    }

    private void jump2HomeCenter() {
        // If setActivity was never called, or was given an activity that is not a
        // BaseMainActivity, the click does nothing.
        if (mActivity != null && mActivity instanceof BaseMainActivity) {
            ((BaseMainActivity) mActivity).jumpNavigateOpenVip();
        }
    }
}
