/*
 * Shows one fragment, chosen by an EnumLayoutType passed in the launch Intent, inside a shared
 * layout with an action bar. The start overloads put a title, up to two strings or a Bundle, and
 * the type into an Intent and start either this class or its dialog subclass. onCreate reads the
 * type, picks the layout and window styling, copies the extras into public fields for fragments to
 * read, and then calls jumpBase to put the matching fragment into R.id.container. Permission
 * requests go through a PermissionHelper that is rebuilt on each request and receives the
 * activity's permission and activity-result callbacks.
 */
package com.jk.module.base.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.ui.ClassifyChapterFragment;
import com.jk.module.base.module.classify.ui.ClassifyCollectFragment;
import com.jk.module.base.module.classify.ui.ClassifyErrorFragment;
import com.jk.module.base.module.classify.ui.ClassifyLotSkillFragment;
import com.jk.module.base.module.classify.ui.ClassifyMoreFragment;
import com.jk.module.base.module.classify.ui.ClassifyNewQuestionFragment;
import com.jk.module.base.module.classify.ui.ClassifySpecialFragment;
import com.jk.module.base.module.classify.ui.ClassifySprintFragment;
import com.jk.module.base.module.classify.ui.ClassifyXinGui202204Fragment;
import com.jk.module.base.module.classify.ui.ClassifyXinGuiListFragment;
import com.jk.module.base.module.course.CourseFilterFragment;
import com.jk.module.base.module.course.CourseVideoPlayFragment;
import com.jk.module.base.module.exam.ExamReadyFragment;
import com.jk.module.base.module.exam.ExamScoreFragment;
import com.jk.module.base.module.feedback.FeedbackChatFragment;
import com.jk.module.base.module.feedback.FeedbackInputFragment;
import com.jk.module.base.module.feedback.FeedbackListFragment;
import com.jk.module.base.module.feedback.FeedbackRefundFragment;
import com.jk.module.base.module.learn.LearnReadyFragment;
import com.jk.module.base.module.learn.LearnScoreFragment;
import com.jk.module.base.module.login.LoginSmsFragment;
import com.jk.module.base.module.manfen.MFIntroFragment;
import com.jk.module.base.module.member.MemberFragment;
import com.jk.module.base.module.member.coupon.CouponReceiveFragment;
import com.jk.module.base.module.sanli.SanliHomeFragment;
import com.jk.module.base.module.signs.SignsBZFragment;
import com.jk.module.base.module.signs.SignsDetailFragment;
import com.jk.module.base.module.signs.SignsDetailSSFragment;
import com.jk.module.base.module.signs.SignsListFragment;
import com.jk.module.base.module.video.VideoShortListFragment;
import com.jk.module.base.module.xfjf.XFHomeFragment;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.ui.ViewActionBar;

/**
 * 通用布局页面
 */
public class CommLayoutActivityBase extends AppCompatActivity {

    /**
     * Looked up from the inflated layout; it can be null if that layout has no such view, so every
     * use checks for null first.
     */
    private ViewActionBar mViewActionBar;
    /**
     * Read from the "showType" extra; when it is missing, onCreate stops early and no layout or
     * fragment is set.
     */
    public EnumLayoutType type;
    public String title;
    /**
     * Filled only by the four-argument start path; the Bundle overload leaves both null.
     */
    public String param1, param2;
    /**
     * Filled only by the Bundle overload of start; the string overloads leave it null.
     */
    public Bundle moreExtra;
    /**
     * Replaced on every permission() call, so only the listener of the latest request gets later
     * results.
     */
    public PermissionHelper mPermissionHelper;

    // 启动Base页面
    public static void start(EnumLayoutType type) {
        // A null title reaches setViewActionBarTitle as null.
        start(type, null);
    }

    // 启动Base页面
    public static void start(EnumLayoutType type, String title) {
        start(type, title, null, null);
    }

    // 启动Base页面
    public static void start(EnumLayoutType type, String title, String param1) {
        start(type, title, param1, null);
    }

    // 启动Base页面
    public static void start(EnumLayoutType type, String title, String param1, String param2) {
        // The extra keys written here ("title", "param1", "param2", "showType") must match the
        // keys onCreate reads.
        Intent intent = new Intent();
        // When Common.isPadBySize() is true the dialog subclass is started; both classes run the
        // same onCreate, which branches on instanceof.
        if (Common.isPadBySize()) {
            intent.setClass(BaseApp.getContext(), CommLayoutActivityBaseDialog.class);
        } else {
            intent.setClass(BaseApp.getContext(), CommLayoutActivityBase.class);
        }
        // The Intent is started from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("param1", param1);
        intent.putExtra("param2", param2);
        // The enum goes through the Serializable overload of putExtra, so onCreate reads it back
        // with getSerializableExtra.
        intent.putExtra("showType", type);
        BaseApp.getContext().startActivity(intent);
    }

    // 启动Base页面
    public static void start(EnumLayoutType type, String title, Bundle moreExtra) {
        // Same launch as the string overload, but it carries a Bundle in place of param1 and
        // param2, so those fields read back as null.
        Intent intent = new Intent();
        if (Common.isPadBySize()) {
            intent.setClass(BaseApp.getContext(), CommLayoutActivityBaseDialog.class);
        } else {
            intent.setClass(BaseApp.getContext(), CommLayoutActivityBase.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("moreExtra", moreExtra);
        intent.putExtra("showType", type);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enum comes back as a Serializable and is cast; a launch without this extra gives
        // null.
        type = (EnumLayoutType) getIntent().getSerializableExtra("showType");
        if (type == null) {
            // Returning here after super.onCreate leaves a blank activity that is not finished.
            return;
        }
        // Only the dialog subclass takes this branch, so it gets the dialog layouts and a fixed
        // window size.
        if (this instanceof CommLayoutActivityBaseDialog) {
            setContentView(type.isFull() ? R.layout.activity_comm_layout_full_dialog : R.layout.activity_comm_layout_dialog);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The window height is the screen height minus the Common.getPixels(72) margin; for
            // example, a 2000 px screen with a 200 px margin gives an 1800 px window.
            int maxHeight = getResources().getDisplayMetrics().heightPixels;
            int margin = Common.getPixels(72);
            params.height = maxHeight - margin; // 弹窗高度为屏幕高度减去边距
            // The width is a fixed Common.getPixels(480), no matter how wide the screen is.
            params.width = Common.getPixels(480);
            getWindow().setAttributes(params);
            // The window background is set again after the size change so the dialog shows this
            // drawable and not the theme's window background.
            getWindow().setBackgroundDrawableResource(R.drawable.bg_r6_white);
        } else {
            setContentView(type.isFull() ? R.layout.activity_comm_layout_full : R.layout.activity_comm_layout);
            // In the phone layout only the navigation bar colour is set here; the status bar is
            // handled below.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.default_div, null));
        }
        if (type.isFull()) {
            // Only the two score screens follow the black theme preference.
            if (type == EnumLayoutType.EXAM_SCORE || type == EnumLayoutType.LEARN_SCORE) {
                if (LearnPreferences.isThemeColorBlack()) {
                    // Resetting the app-wide default night mode lets the local override on the
                    // next line decide, so only this activity goes dark.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
                    getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    Common.setNavigationBarColorBlack(getWindow());
                }
            }
            // MINE_NOTE gets a solid white status bar; every other full-screen type gets a
            // transparent one so content shows beneath it.
            if (type == EnumLayoutType.MINE_NOTE) {
                getWindow().setStatusBarColor(Color.WHITE);
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            // 暗色文字状态
            if (type == EnumLayoutType.SANLI_HOME
                    || type == EnumLayoutType.XFJF_HOME
                    || type == EnumLayoutType.COURSE_FILTER
                    || type == EnumLayoutType.MINE_NOTE
            ) {
                // LIGHT_STATUS_BAR draws dark status-bar icons for these light screens, and
                // LAYOUT_FULLSCREEN lets the content extend under the status bar; a new light
                // full-screen type has to be added to this list.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // The other full-screen types keep the default light icons, and LAYOUT_STABLE
                // keeps the insets steady when system bars change.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            // Non-full layouts always get a transparent status bar over a white window with dark
            // icons.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawableResource(R.color.colorWhite);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The extras are copied into fields before jumpBase runs, because the fragments built
        // there take title, param1, param2 and moreExtra as arguments.
        title = getIntent().getStringExtra("title");
        param1 = getIntent().getStringExtra("param1");
        param2 = getIntent().getStringExtra("param2");
        moreExtra = getIntent().getBundleExtra("moreExtra");
        // Must come after setContentView, or the lookup finds nothing and the title is lost.
        mViewActionBar = (ViewActionBar) findViewById(R.id.mViewActionBar);
        setViewActionBarTitle(title);
        // Runs last because it needs type, the copied extras and the action bar that were set
        // above.
        jumpBase();
    }

    // 设置ActionBar的标题
    public void setViewActionBarTitle(String text) {
        if (mViewActionBar != null) {
            mViewActionBar.setTitle(text);
        }
    }

    // 设置ActionBar的返回图标
    public void setViewActionBarBackIconRes(int resId) {
        if (mViewActionBar != null) {
            mViewActionBar.setBackIconRes(resId);
        }
    }

    // 权限申请辅助类
    public void permission(PermissionHelper.PermissionModel model, PermissionHelper.OnApplyPermissionListener listener) {
        // Wraps the single model in an array and uses the shared array path.
        permission(new PermissionHelper.PermissionModel[]{model}, listener);
    }

    // 权限申请辅助类
    public void permission(String name, String desc, String rationale, PermissionHelper.OnApplyPermissionListener listener) {
        // PermissionModel takes its arguments in the order desc, name, rationale, which differs
        // from this method's own parameter order.
        permission(new PermissionHelper.PermissionModel[]{new PermissionHelper.PermissionModel(desc, name, rationale)}, listener);
    }

    // 权限申请辅助类
    private void permission(PermissionHelper.PermissionModel[] permissions, PermissionHelper.OnApplyPermissionListener listener) {
        // A fresh helper replaces any earlier one, so a request still pending from before has its
        // result delivered to this helper and listener.
        mPermissionHelper = new PermissionHelper(this);
        // The listener is registered under request code 0, and the already-granted path below
        // reports with the same code.
        mPermissionHelper.setOnApplyPermissionListener(0, listener);
        // If everything is already granted, the listener is called at once with true and no system
        // prompt is shown.
        if (mPermissionHelper.isAllRequestedPermissionGranted(permissions)) {
            listener.getPermissionCallback(0, true);
        } else {
            // Otherwise the helper asks the system, and the answer comes back through
            // onRequestPermissionsResult below.
            mPermissionHelper.applyPermissions(permissions);
        }
    }

    // 权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper exists only after permission() has been called, so results from before that
        // are not forwarded.
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 页面返回结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent extra) {
        // Only the request code is passed on, and it is passed before super handles the result.
        if (mPermissionHelper != null) {
            mPermissionHelper.onActivityResult(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, extra);
    }

    private void jumpBase() {
        // One transaction per launch; onCreate ignores savedInstanceState, so after recreation a
        // new fragment replaces the one the fragment manager restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A type with no case here leaves the container empty and the transaction never committed;
        // type is not null here because onCreate returned early when it was.
        switch (type) {
            case USER_INFO:
                transaction.replace(R.id.container, new UserInfoFragment()).commit();
                break;
            case RECOMMEND:
                transaction.replace(R.id.container, RecommendFragment.newInstance()).commit();
                break;
            case SETTING:
                transaction.replace(R.id.container, SettingFragment.newInstance()).commit();
                break;
            case SETTING_PUSH:
                transaction.replace(R.id.container, SettingPushFragment.newInstance()).commit();
                break;
            case SETTING_PRIVACY:
                transaction.replace(R.id.container, SettingPrivacyFragment.newInstance()).commit();
                break;
            case LOGIN_SMS:
                transaction.replace(R.id.container, LoginSmsFragment.newInstance()).commit();
                // For SMS login the back button hides the soft keyboard before finishing, so the
                // keyboard does not stay open after the page closes.
                if (mViewActionBar != null) {
                    mViewActionBar.setOnBackListener(view -> {
                        Common.hideSoftInputFromWindow(CommLayoutActivityBase.this);
                        finish();
                    });
                }
                break;
            case COUPON_RECEIVE:
                transaction.replace(R.id.container, CouponReceiveFragment.newInstance()).commit();
                break;
            case CLASSIFY_CHAPTER:
                transaction.replace(R.id.container, ClassifyChapterFragment.newInstance()).commit();
                break;
            case CLASSIFY_SPECIAL:
                transaction.replace(R.id.container, ClassifySpecialFragment.newInstance()).commit();
                break;
            // Both new-rule types open the same list fragment with moreExtra.
            case CLASSIFY_XINGUI:
            case CLASSIFY_XINGUI_List:
                transaction.replace(R.id.container, ClassifyXinGuiListFragment.newInstance(moreExtra)).commit();
                break;
            case EXAM_READY:
                transaction.replace(R.id.container, ExamReadyFragment.newInstance()).commit();
                break;
            case CLASSIFY_NEW_QUESTION:
                transaction.replace(R.id.container, ClassifyNewQuestionFragment.newInstance()).commit();
                break;
            case INTRO_IMAGE:
                // IntroImageFragment gets param1, taken from the string overload of start.
                transaction.replace(R.id.container, com.jk.module.base.module.main.IntroImageFragment.newInstance(param1)).commit();
                break;
            case SIGNS_BZ:
                transaction.replace(R.id.container, SignsBZFragment.newInstance()).commit();
                break;
            case SIGNS_LIST:
                transaction.replace(R.id.container, SignsListFragment.newInstance(param1)).commit();
                break;
            case SIGNS_DETAIL:
                transaction.replace(R.id.container, SignsDetailFragment.newInstance(moreExtra)).commit();
                break;
            case SIGNS_DETAIL_SS:
                transaction.replace(R.id.container, SignsDetailSSFragment.newInstance(param1)).commit();
                break;
            case FEEDBACK_LIST:
                transaction.replace(R.id.container, FeedbackListFragment.newInstance()).commit();
                break;
            case FEEDBACK_INPUT:
                transaction.replace(R.id.container, FeedbackInputFragment.newInstance(param1, param2)).commit();
                break;
            case FEEDBACK_INPUT_CORRECT:
                // Uses the same fragment as FEEDBACK_INPUT with the same two parameters, through
                // its correction factory.
                transaction.replace(R.id.container, FeedbackInputFragment.newInstanceCorrect(param1, param2)).commit();
                break;
            case FEEDBACK_INPUT_LIVE:
                transaction.replace(R.id.container, FeedbackInputFragment.newInstanceLive()).commit();
                break;
            case FEEDBACK_CHAT:
                transaction.replace(R.id.container, FeedbackChatFragment.newInstance(param1)).commit();
                break;
            case FEEDBACK_REFUND:
                transaction.replace(R.id.container, FeedbackRefundFragment.newInstance()).commit();
                break;
            case VIDEO_SHORT_LIST:
                transaction.replace(R.id.container, VideoShortListFragment.newInstance()).commit();
                break;
            case MEMBER_RIGHTS:
                transaction.replace(R.id.container, MemberFragment.newInstance(moreExtra)).commit();
                break;
            case CLASSIFY_ERROR:
                transaction.replace(R.id.container, ClassifyErrorFragment.newInstance()).commit();
                break;
            case CLASSIFY_COLLECT:
                transaction.replace(R.id.container, ClassifyCollectFragment.newInstance()).commit();
                break;
            case LEARN_READY:
                // The ready page receives the launch title rather than param1 or param2.
                transaction.replace(R.id.container, LearnReadyFragment.newInstance(title)).commit();
                break;
            case CLASSIFY_LOT_SKILL:
                transaction.replace(R.id.container, ClassifyLotSkillFragment.newInstance()).commit();
                break;
            case CLASSIFY_SPRINT:
                transaction.replace(R.id.container, ClassifySprintFragment.newInstance()).commit();
                break;
            // The next four types share ClassifyMoreFragment and differ only in the string key
            // passed to it.
            case CLASSIFY_SHORTHAND:
                transaction.replace(R.id.container, ClassifyMoreFragment.newInstance("exam_shorthand")).commit();
                break;
            case CLASSIFY_SIMULATION:
                transaction.replace(R.id.container, ClassifyMoreFragment.newInstance("simulation")).commit();
                break;
            case CLASSIFY_CONSOLIDATE:
                transaction.replace(R.id.container, ClassifyMoreFragment.newInstance("error_consolidate")).commit();
                break;
            case CLASSIFY_KNOWLEDGE:
                transaction.replace(R.id.container, ClassifyMoreFragment.newInstance("knowledge")).commit();
                break;
            case CLASSIFY_XINGUI_202204:
                transaction.replace(R.id.container, ClassifyXinGui202204Fragment.newInstance(moreExtra)).commit();
                break;
            // This type and LEARN_SCORE also get the night-mode handling in onCreate when the
            // black theme is on.
            case EXAM_SCORE:
                transaction.replace(R.id.container, ExamScoreFragment.newInstance(param1)).commit();
                break;
            case LEARN_SCORE:
                transaction.replace(R.id.container, LearnScoreFragment.newInstance(moreExtra)).commit();
                break;
            case SANLI_HOME:
                transaction.replace(R.id.container, SanliHomeFragment.newInstance()).commit();
                break;
            case XFJF_HOME:
                transaction.replace(R.id.container, XFHomeFragment.newInstance()).commit();
                break;
            case VIDEO_PLAY_COURSE:
                transaction.replace(R.id.container, CourseVideoPlayFragment.newInstance(moreExtra)).commit();
                break;
            case COURSE_FILTER:
                transaction.replace(R.id.container, CourseFilterFragment.newInstance(moreExtra)).commit();
                break;
            case MF_INTRO:
                transaction.replace(R.id.container, MFIntroFragment.newInstance(moreExtra)).commit();
                break;
            case MINE_NOTE:
                transaction.replace(R.id.container, MineNoteFragment.newInstance(moreExtra)).commit();
                break;
        }
    }

}
