/*
 * Shows a member's privilege items as tappable entries that each launch a feature screen, dialog
 * or learning mode, and adapts two items to the stored membership state. init inflates the layout,
 * attaches one shared click listener that dispatches on the view id, sets the jjtk title from the
 * learning car type, and calls refresh. refresh reads the niuBiType preference to choose the
 * validity texts and to decide whether zskf appears and becomes clickable. setActivity must be
 * called before the fzks item can start an exam; refresh can be called again after the stored
 * membership changes.
 */
package jk.together.module.member.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.library.common.utils.EnumCarType;
import com.welrotro.pldialog.PLDialogTips;

import jk.together.R;
import jk.together.module.classify.ui.ClassifySecretIntroDialog;
import jk.together.module.exam.ExamReadyFragment;
import jk.together.module.exam.ExamSimulationReadyActivity;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.learn.LearnIntroDialogReadQuestion;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

public class ViewMemberService2 extends RelativeLayout {

    /**
     * Needed only by the fzks branch; it stays null until setActivity is called.
     */
    private Activity mActivity;
    /**
     * Kept as fields because refresh updates them after init.
     */
    private ViewMemberServiceItem service_item_lrbg;
    private ViewMemberServiceItem service_item_zskf;
    private ViewMemberServiceItem service_item_yjsy;

    public ViewMemberService2(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberService2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberService2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.member_view_service2, this);

        ViewMemberServiceItem service_item_jjtk = findViewById(R.id.service_item_jjtk);
        service_item_lrbg = findViewById(R.id.service_item_lrbg);
        service_item_zskf = findViewById(R.id.service_item_zskf);
        service_item_yjsy = findViewById(R.id.service_item_yjsy);

        // onClick is an instance field initializer, which Java runs after the super constructor
        // and before init, so it is non-null here. zskf is left out of this wiring and gets the
        // listener only in refresh.
        service_item_jjtk.setOnClickListener(onClick);
        findViewById(R.id.service_item_dtjq).setOnClickListener(onClick);
        findViewById(R.id.service_item_jxyc).setOnClickListener(onClick);
        findViewById(R.id.service_item_kqcc).setOnClickListener(onClick);
        findViewById(R.id.service_item_bxxt).setOnClickListener(onClick);

        findViewById(R.id.service_item_lrtt).setOnClickListener(onClick);
        findViewById(R.id.service_item_kqmj).setOnClickListener(onClick);
        findViewById(R.id.service_item_ntgk).setOnClickListener(onClick);
        findViewById(R.id.service_item_fzks).setOnClickListener(onClick);
        findViewById(R.id.service_item_kcms).setOnClickListener(onClick);
        findViewById(R.id.service_item_mfjy).setOnClickListener(onClick);
        service_item_lrbg.setOnClickListener(onClick);
        service_item_yjsy.setOnClickListener(onClick);

        // Motor shows the 200-question label and every other car type the 500-question label, but
        // the click launches TYPE_500 either way.
        if (LearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {
            service_item_jjtk.setTitle("精简题库200题");
        } else {
            service_item_jjtk.setTitle("精简题库500题");
        }

        refresh();
    }

    /**
     * Dispatches by view id. title and content stay empty unless the yjsy branch fills them.
     */
    private final OnClickListener onClick = v -> {
        String title = "";
        String content = "";
        int id = v.getId();
        if (id == R.id.service_item_jjtk) {
            //精简题库
            LearnActivity.start(EnumLearnType.TYPE_500, null, true, null);
        } else if (id == R.id.service_item_dtjq) {
            //答题技巧
            CommLayoutActivity.start(EnumLayoutType.INTRO_IMAGE, "答题技巧", "skill");
        } else if (id == R.id.service_item_jxyc) {
            //精选易错
            LearnActivity.start(EnumLearnType.TYPE_ERROR_PRONE, null);
        } else if (id == R.id.service_item_kqcc) {
            //考前冲刺
            CommLayoutActivity.start(EnumLayoutType.CLASSIFY_SPRINT_1);
        } else if (id == R.id.service_item_bxxt) {
            //必学新题
            CommLayoutActivity.start(EnumLayoutType.NEW_QUESTION, "必学新题");
        } else if (id == R.id.service_item_lrtt) {
            //懒人听题
            int niuBiType = UserPreferences.getNiuBiType();
            // Values 1, 12 and 13 open the read-question dialog; any other value, including 11,
            // opens the no_auth intro image instead.
            if (niuBiType == 1
                    || niuBiType == 12
                    || niuBiType == 13) {
                new LearnIntroDialogReadQuestion(getContext()).show();
            } else {
                CommLayoutActivity.start(EnumLayoutType.INTRO_IMAGE, "懒人听题", "no_auth");
            }
        } else if (id == R.id.service_item_kqmj) {
            //考前密卷
            ClassifySecretIntroDialog dialog = new ClassifySecretIntroDialog(getContext());
            dialog.show();
        } else if (id == R.id.service_item_ntgk) {
            //难题攻克
            LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, null);
        } else if (id == R.id.service_item_fzks) {
            //仿真考试
            if (mActivity != null) {
                // Loads the last exam record from the database and starts real-exam mode with it.
                // Does nothing while mActivity is null.
                EntityExam entityExam = ModuleDBUtils.getInstance(getContext()).getLastExam();
                ExamReadyFragment.startExam(mActivity, entityExam, EnumLearnType.TYPE_EXAM_REAL);
            }
        } else if (id == R.id.service_item_kcms) {
            //模拟考试
            ExamSimulationReadyActivity.start();
        } else if (id == R.id.service_item_mfjy) {
            //满分准备
            CommLayoutActivity.start(EnumLayoutType.CLASSIFY_MANFEN_READY, "");
        } else if (id == R.id.service_item_lrbg) {
            //办理不过包退
            CommLayoutActivity.start(EnumLayoutType.FEEDBACK_REFUND, "办理不过包退");
        } else if (id == R.id.service_item_zskf) {
            //专属客服
            CommLayoutActivity.start(EnumLayoutType.INTRO_IMAGE, "请加客服微信", "kf_refund");
        } else if (id == R.id.service_item_yjsy) {
            //有效时长
            int niuBiType = UserPreferences.getNiuBiType();
            // Maps the stored type to a label and an expiry line: 11 and 12 show the stored date,
            // while 13 and 1 show the permanent text. Other values leave both strings empty, yet
            // the dialog is still shown.
            if (niuBiType == 11) {
                title = "实惠版";
                content = "有效期至：" + UserPreferences.getNiuBiDate();
            } else if (niuBiType == 12) {
                title = "超值版";
                content = "有效期至：" + UserPreferences.getNiuBiDate();
            } else if (niuBiType == 13 || niuBiType == 1) {
                title = "永久版";
                content = "有效期至：" + "永久使用";
            }

            new PLDialogTips(getContext())
                    .setTitle(title)
                    .setContent(content)
                    .show();
        }
    };

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void refresh() {
        int niuBiType = UserPreferences.getNiuBiType();
        // Only types 11, 12, 13 and 1 change anything; for any other value the items keep whatever
        // the layout or an earlier refresh set. For 11 and 12 the yjsy content shows the stored
        // date; for 13 and 1 it is not set.
        if (niuBiType == 11) {
            service_item_zskf.show(false);
            service_item_yjsy.setTitle("有效时长：1个月");
            service_item_yjsy.setContent(UserPreferences.getNiuBiDate());
        } else if (niuBiType == 12) {
            service_item_zskf.show(false);
            service_item_yjsy.setTitle("有效时长：1年");
            service_item_yjsy.setContent(UserPreferences.getNiuBiDate());
        } else if (niuBiType == 13 || niuBiType == 1) {
            service_item_zskf.show(true);
            service_item_yjsy.setTitle("有效时长：永久");
            // zskf gets the shared listener only here, so it becomes clickable only after refresh
            // has seen type 13 or 1.
            service_item_zskf.setOnClickListener(onClick);
        }
    }
}
