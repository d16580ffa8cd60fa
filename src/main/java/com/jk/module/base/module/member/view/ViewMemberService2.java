/*
 * Member-benefit panel in which each item is a shortcut that opens a learning, exam, intro or info
 * screen. The constructor picks one of two layouts by checking whether
 * LearnPreferences.getLearnKMType() equals 12. It attaches one shared listener to the items of
 * that layout, then calls refresh to label the yjsy item from UserPreferences. The listener
 * dispatches on view id, and several branches read the stored tier when tapped, so the screen
 * opened follows the preferences at tap time. The fzks item only works after setActivity has been
 * called.
 */
package com.jk.module.base.module.member.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.ui.ClassifySecretIntroDialog;
import com.jk.module.base.module.course.CourseFilterFragment;
import com.jk.module.base.module.course.EnumCourseType;
import com.jk.module.base.module.exam.ExamReadyFragment;
import com.jk.module.base.module.exam.ExamSimulationReadyActivity;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.learn.LearnIntroDialogReadQuestion;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.manfen.MFIntroFragment;
import com.jk.module.base.module.video.VideoListPlayerActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.library.common.utils.JKUtils;
import com.welrotro.pldialog.PLDialogTips;

public class ViewMemberService2 extends RelativeLayout {

    private final ViewMemberServiceItem service_item_yjsy;
    /**
     * Stays null until setActivity is called; only the fzks branch of onClick reads it.
     */
    private Activity mActivity;

    public ViewMemberService2(Context context) {
        this(context, null);
    }

    public ViewMemberService2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberService2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same flag decides the layout and, further down, which extra item ids get the
        // listener. The two branches must therefore stay in step with the ids each layout
        // contains.
        boolean mfFlag = LearnPreferences.getLearnKMType() == 12;

        inflate(context,
                mfFlag ? R.layout.member_view_service2_mf : R.layout.member_view_service2,
                this);
        ViewMemberServiceItem service_item_jjtk = findViewById(R.id.service_item_jjtk);
        service_item_yjsy = findViewById(R.id.service_item_yjsy);

        // onClick is a field initializer, and those run right after the super constructor call, so
        // the listener already exists here even though it is declared further down.
        service_item_jjtk.setOnClickListener(onClick);
        findViewById(R.id.service_item_dtjq).setOnClickListener(onClick);
        findViewById(R.id.service_item_jxyc).setOnClickListener(onClick);
        findViewById(R.id.service_item_bxxt).setOnClickListener(onClick);
        findViewById(R.id.service_item_lrtt).setOnClickListener(onClick);
        findViewById(R.id.service_item_kqmj).setOnClickListener(onClick);
        findViewById(R.id.service_item_ntgk).setOnClickListener(onClick);
        findViewById(R.id.service_item_fzks).setOnClickListener(onClick);
        findViewById(R.id.service_item_kcms).setOnClickListener(onClick);
        findViewById(R.id.service_item_lrbg).setOnClickListener(onClick);
        service_item_yjsy.setOnClickListener(onClick);
        findViewById(R.id.service_item_xfjf).setOnClickListener(onClick);

        // The mf layout registers only mf_4tao, while the other layout registers kqcc, mfjy, slcs,
        // ycjx and spjj.
        if (mfFlag) {
            findViewById(R.id.service_item_mf_4tao).setOnClickListener(onClick);
        } else {
            findViewById(R.id.service_item_kqcc).setOnClickListener(onClick);
            findViewById(R.id.service_item_mfjy).setOnClickListener(onClick);
            findViewById(R.id.service_item_slcs).setOnClickListener(onClick);
            findViewById(R.id.service_item_ycjx).setOnClickListener(onClick);
            findViewById(R.id.service_item_spjj).setOnClickListener(onClick);
        }

        // The count is read once at construction. For example, a limit of 500 gives the title
        // "精简题库500题".
        service_item_jjtk.setTitle("精简题库" + JKUtils.getSimplifyLimitCount() + "题");

        // This call must come after service_item_yjsy is assigned, because refresh writes to it.
        refresh();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Tiers 11 and 12 each set their own title and use the stored date as content. Tiers 13 and 1
     * set only the permanent title and leave the content as it is. Any other tier leaves the item
     * as inflated. The method is public, so callers can run it again after the stored tier
     * changes.
     */
    public void refresh() {
        int niuBiType = UserPreferences.getNiuBiType();
        if (niuBiType == 11) {
            service_item_yjsy.setTitle("有效时长：1个月");
            service_item_yjsy.setContent(UserPreferences.getNiuBiDate());
        } else if (niuBiType == 12) {
            service_item_yjsy.setTitle("有效时长：1年");
            service_item_yjsy.setContent(UserPreferences.getNiuBiDate());
        } else if (niuBiType == 13 || niuBiType == 1) {
            service_item_yjsy.setTitle("有效时长：永久");
        }
    }

    /**
     * A single listener for all items: it compares the view id against each item id in turn, and
     * ids not listed do nothing.
     */
    private final OnClickListener onClick = v -> {
        int id = v.getId();
        if (id == R.id.service_item_jjtk) {  // 精简题库
            LearnActivity.start(EnumLearnType.TYPE_500, null, true, null);
        } else if (id == R.id.service_item_dtjq) {
            CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, "答题技巧", "skill");
        } else if (id == R.id.service_item_jxyc) {
            LearnActivity.start(EnumLearnType.TYPE_ERROR_PRONE, null);
        } else if (id == R.id.service_item_kqcc) {
            CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SPRINT);
        } else if (id == R.id.service_item_mf_4tao) {
            CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SIMULATION);
        } else if (id == R.id.service_item_bxxt) {
            CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_NEW_QUESTION, "必学新题");
        } else if (id == R.id.service_item_lrtt) {
            // The tier is read at tap time. Tiers 1, 12 and 13 open the read-question dialog,
            // while any other tier, including 11, shows the intro page with the "no_auth" key.
            int niuBiType = UserPreferences.getNiuBiType();
            if (niuBiType == 1 || niuBiType == 12 || niuBiType == 13) {
                new LearnIntroDialogReadQuestion(getContext()).show();
            } else {
                CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, "懒人听题", "no_auth");
            }
        } else if (id == R.id.service_item_kqmj) {
            new ClassifySecretIntroDialog(getContext()).show();
        } else if (id == R.id.service_item_ntgk) {
            LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, null);
        } else if (id == R.id.service_item_fzks) {
            // Without a host activity the tap is ignored, and the last exam is only fetched after
            // this check passes.
            if (mActivity != null) {
                EntityExam exam = ModuleDBUtils.getInstance(getContext()).getLastExam();
                ExamReadyFragment.startExam(mActivity, exam, EnumLearnType.TYPE_EXAM_REAL, false);
            }
        } else if (id == R.id.service_item_kcms) {
            ExamSimulationReadyActivity.start();
        } else if (id == R.id.service_item_mfjy) {
            // The bundle argument is 2 when UserPreferences.isNiuBi() is true and 1 otherwise.
            CommLayoutActivityBase.start(EnumLayoutType.MF_INTRO, "",
                    MFIntroFragment.getBundle(UserPreferences.isNiuBi() ? 2 : 1));
        } else if (id == R.id.service_item_lrbg) {
            // There are three outcomes. Non-members get the "refund_no_vip" page, members of tier
            // 12 or 13 get the refund feedback screen, and all other members get the
            // "refund_month" page.
            if (UserPreferences.isNiuBi()) {
                int niuBiType = UserPreferences.getNiuBiType();
                if (niuBiType == 12 || niuBiType == 13) {
                    CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_REFUND, "退款办理");
                } else {
                    CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, "办理退款", "refund_month");
                }
            } else {
                CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, "办理退款", "refund_no_vip");
            }
        } else if (id == R.id.service_item_yjsy) {
            int niuBiType = UserPreferences.getNiuBiType();
            // The title and content start empty, so a tier other than 11, 12, 13 or 1 still opens
            // the tips dialog, just with blank text.
            String title = "";
            String content = "";
            if (niuBiType == 11) {
                title = "实惠版";
                content = "有效期至：" + UserPreferences.getNiuBiDate();
            } else if (niuBiType == 12) {
                title = "超值版";
                content = "有效期至：" + UserPreferences.getNiuBiDate();
            } else if (niuBiType == 13 || niuBiType == 1) {  // 永久版
                title = "永久版";
                content = "有效期至：永久使用";
            }
            new PLDialogTips(getContext()).setTitle(title).setContent(content).show();
        } else if (id == R.id.service_item_slcs) {
            CommLayoutActivityBase.start(EnumLayoutType.SANLI_HOME);
        } else if (id == R.id.service_item_ycjx) {
            CommLayoutActivityBase.start(EnumLayoutType.COURSE_FILTER, "",
                    CourseFilterFragment.getBundle(EnumCourseType.DAY_QUESTION.getType()));
        } else if (id == R.id.service_item_spjj) {
            VideoListPlayerActivity.start();
        } else if (id == R.id.service_item_xfjf) {
            CommLayoutActivityBase.start(EnumLayoutType.XFJF_HOME);
        }
    };
}
