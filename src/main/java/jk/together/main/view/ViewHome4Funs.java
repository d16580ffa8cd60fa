/*
 * Inflates a four-button home row and wires each button to a screen in the constructor, so the
 * view keeps no state after construction. The first button and its decoration depend on two flags:
 * the live-disabled flag from the static parameters and UserPreferences.isNiuBi. When neither
 * holds, the first button opens the live screen and shows an animated badge. Otherwise it opens
 * the video course filter and shows the alternate icon and label.
 */
package jk.together.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.module.course.CourseFilterFragment;
import com.jk.module.base.module.course.EnumCourseType;
import com.jk.module.base.module.live.LiveActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.manfen.MFIntroFragment;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.model.BeanStaticParam;

import jk.together.R;

public class ViewHome4Funs extends ConstraintLayout {

    /**
     * Every constructor chains down to the four-argument one, so inflation and wiring run exactly
     * once however the view is created.
     */
    public ViewHome4Funs(Context context) {
        this(context, null);
    }

    public ViewHome4Funs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHome4Funs(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ViewHome4Funs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_home_4funs, this);

        // Captured once for the click handler and the badge branch, so a later change to that
        // parameter is not seen until the view is rebuilt; isNiuBi, by contrast, is read again on
        // each tap.
        final boolean disabledLive = BeanStaticParam.get().isDisabledLive();
        findViewById(R.id.btn_item_fun_1).setOnClickListener(v -> {
            if (disabledLive || UserPreferences.isNiuBi()) {
                CommLayoutActivityBase.start(EnumLayoutType.COURSE_FILTER, "", CourseFilterFragment.getBundle(EnumCourseType.VIDEO.getType()));
            } else {
                LiveActivity.start();
            }
        });
        findViewById(R.id.btn_item_fun_2).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SPRINT));
        findViewById(R.id.btn_item_fun_3).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_NEW_QUESTION, "必学新题"));
        // The bundle carries 2 for users passing isNiuBi and 1 for everyone else, and the check
        // runs at tap time.
        findViewById(R.id.btn_item_fun_4).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.MF_INTRO, "", MFIntroFragment.getBundle(UserPreferences.isNiuBi() ? 2 : 1)));

        // gif
        if (!disabledLive && !UserPreferences.isNiuBi()) {
            // This condition matches the first button's live branch as evaluated during
            // construction, so the animated overlay goes with the live route.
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
}
