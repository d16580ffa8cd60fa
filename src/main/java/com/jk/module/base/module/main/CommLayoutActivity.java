/*
 * Shows one of many screens inside a single activity. A static start overload packs an
 * EnumLayoutType and a title into an Intent, together with either two string parameters or a
 * Bundle. onCreate reads these back and swaps the matching fragment into R.id.container under a
 * shared action bar. Types whose isFull() returns true go to CommLayoutFullActivity instead, which
 * reads the same extra keys. The keys "title", "param1", "param2", "moreExtra" and "showType" are
 * therefore the contract between every launcher and both activities. Hosted fragments reach the
 * bar through getViewActionBar.
 */
package com.jk.module.base.module.main;

import android.content.Intent;
import android.os.Bundle;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.ui.ClassifyChapterFragment;
import com.jk.module.base.module.classify.ui.ClassifyCollectFragment;
import com.jk.module.base.module.classify.ui.ClassifyErrorFragment;
import com.jk.module.base.module.classify.ui.ClassifyNewQuestionFragment;
import com.jk.module.base.module.classify.ui.ClassifySpecialFragment;
import com.jk.module.base.module.dev.DevPrefMainFragment;
import com.jk.module.base.module.exam.ExamReadyFragment;
import com.jk.module.base.module.feedback.FeedbackChatFragment;
import com.jk.module.base.module.feedback.FeedbackInputFragment;
import com.jk.module.base.module.feedback.FeedbackListFragment;
import com.jk.module.base.module.feedback.FeedbackRefundFragment;
import com.jk.module.base.module.login.LoginSmsFragment;
import com.jk.module.base.module.member.MemberFragment;
import com.jk.module.base.module.member.coupon.CouponReceiveFragment;
import com.jk.module.base.module.signs.SignsBZFragment;
import com.jk.module.base.module.signs.SignsDetailFragment;
import com.jk.module.base.module.signs.SignsDetailSSFragment;
import com.jk.module.base.module.signs.SignsListFragment;
import com.jk.module.base.module.video.VideoShortListFragment;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.ui.ViewActionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommLayoutActivity extends BaseActivity {
    /**
     * Bound in onCreate right after setContentView; it stays null until then, so getViewActionBar
     * returns null if called earlier.
     */
    private ViewActionBar mViewActionBar;


    /**
     * Title and both params are null, so the bar title is set to null and any fragment that takes
     * param1 receives null.
     */
    public static void start(final EnumLayoutType pEnumLayoutType) {
        start(pEnumLayoutType, null, null, null);
    }

    /**
     * Delegates to the four-argument overload with both params left null.
     */
    public static void start(final EnumLayoutType pEnumLayoutType, final String pTitle) {
        start(pEnumLayoutType, pTitle, null, null);
    }

    /**
     * Delegates to the four-argument overload with param2 left null, which FEEDBACK_INPUT and
     * FEEDBACK_INPUT_CORRECT then pass on as null.
     */
    public static void start(final EnumLayoutType pEnumLayoutType, final String pTitle, final String pParam1) {
        start(pEnumLayoutType, pTitle, pParam1, null);
    }

    /**
     * Starts from the application context rather than an Activity, and the platform requires
     * FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
     */
    public static void start(final EnumLayoutType pEnumLayoutType, final String pTitle, final String pParam1, final String pParam2) {
        // The target class is chosen from the enum itself, so a caller never picks the activity
        // directly; a full-screen type always lands in CommLayoutFullActivity.
        Intent intent = new Intent(BaseApp.getContext(), pEnumLayoutType.isFull() ? CommLayoutFullActivity.class : CommLayoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", pTitle);
        intent.putExtra("param1", pParam1);
        intent.putExtra("param2", pParam2);
        // Enums are Serializable, so the type travels as a serializable extra and onCreate casts
        // it back with getSerializableExtra.
        intent.putExtra("showType", pEnumLayoutType);
        BaseApp.getContext().startActivity(intent);
    }

    /**
     * Bundle variant for screens whose fragment takes moreExtra, such as SIGNS_DETAIL or
     * MEMBER_RIGHTS; it sets no param1 or param2, so those read back as null in onCreate.
     */
    public static void start(final EnumLayoutType pEnumLayoutType, final String pTitle, final Bundle pMoreExtra) {
        Intent intent = new Intent(BaseApp.getContext(), pEnumLayoutType.isFull() ? CommLayoutFullActivity.class : CommLayoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", pTitle);
        intent.putExtra("moreExtra", pMoreExtra);
        intent.putExtra("showType", pEnumLayoutType);
        BaseApp.getContext().startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById, or mViewActionBar would be null.
        setContentView(R.layout.activity_comm_layout);
        mViewActionBar = findViewById(R.id.mViewActionBar);

        final EnumLayoutType enumLayoutType = (EnumLayoutType) getIntent().getSerializableExtra("showType");
        // Without a showType the activity stays open on the bare layout, with no title and no
        // fragment, and does not finish.
        if (enumLayoutType == null) {
            return;
        }
        final String title = getIntent().getStringExtra("title");
        mViewActionBar.setTitle(title);
        String param1 = getIntent().getStringExtra("param1");
        String param2 = getIntent().getStringExtra("param2");
        // This is null whenever the activity was started through one of the string overloads.
        final Bundle moreExtra = getIntent().getBundleExtra("moreExtra");

        // Each case replaces whatever sits in R.id.container with a fresh fragment; a type with no
        // case here, such as a full-screen one, leaves the container empty.
        switch (enumLayoutType) {
            case USER_INFO:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new UserInfoFragment()).commit();
                break;
            case RECOMMEND:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, RecommendFragment.newInstance()).commit();
                break;
            case SETTING:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SettingFragment.newInstance()).commit();
                break;
            case SETTING_PUSH:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SettingPushFragment.newInstance()).commit();
                break;
            case SETTING_PRIVACY:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SettingPrivacyFragment.newInstance()).commit();
                break;
            case ABOUT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new AboutFragment()).commit();
                break;
            case LOGIN_SMS:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginSmsFragment.newInstance()).commit();
                // Only the SMS login screen overrides the bar's back action, hiding the soft
                // keyboard before finishing.
                mViewActionBar.setOnBackListener(v -> {
                    Common.hideSoftInputFromWindow(this);
                    finish();
                });
                break;
            case COUPON_RECEIVE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CouponReceiveFragment.newInstance()).commit();
                break;
            case DEV_SETTING:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new DevPrefMainFragment()).commit();
                break;
            case EXAM_READY:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ExamReadyFragment.newInstance()).commit();
                break;
            case CLASSIFY_CHAPTER:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyChapterFragment.newInstance()).commit();
                break;
            case CLASSIFY_SPECIAL:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifySpecialFragment.newInstance()).commit();
                break;
            case CLASSIFY_NEW_QUESTION:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyNewQuestionFragment.newInstance()).commit();
                break;
            case INTRO_IMAGE:
                // param1 is the only value passed on here; a null from the shorter start overloads
                // reaches the fragment unchanged.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, IntroImageFragment.newInstance(param1)).commit();
                break;
            case SIGNS_BZ:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SignsBZFragment.newInstance()).commit();
                break;
            case SIGNS_LIST:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SignsListFragment.newInstance(param1)).commit();
                break;
            case SIGNS_DETAIL:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SignsDetailFragment.newInstance(moreExtra)).commit();
                break;
            case SIGNS_DETAIL_SS:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SignsDetailSSFragment.newInstance(param1)).commit();
                break;
            case FEEDBACK_LIST:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackListFragment.newInstance()).commit();
                break;
            case FEEDBACK_INPUT:
                // FEEDBACK_INPUT, FEEDBACK_INPUT_CORRECT and FEEDBACK_INPUT_LIVE share one
                // fragment class through different factory methods; the live variant takes no
                // parameters.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackInputFragment.newInstance(param1, param2)).commit();
                break;
            case FEEDBACK_INPUT_CORRECT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackInputFragment.newInstanceCorrect(param1, param2)).commit();
                break;
            case FEEDBACK_INPUT_LIVE:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackInputFragment.newInstanceLive()).commit();
                break;
            case FEEDBACK_CHAT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackChatFragment.newInstance(param1)).commit();
                break;
            case FEEDBACK_REFUND:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackRefundFragment.newInstance()).commit();
                break;
            case VIDEO_SHORT_LIST:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, VideoShortListFragment.newInstance()).commit();
                break;
            case MEMBER_RIGHTS:
                // moreExtra is forwarded as is, so launching MEMBER_RIGHTS through a string
                // overload hands the fragment a null Bundle.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, MemberFragment.newInstance(moreExtra)).commit();
                break;
            case CLASSIFY_ERROR:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyErrorFragment.newInstance()).commit();
                break;
            case CLASSIFY_COLLECT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyCollectFragment.newInstance()).commit();
                break;
        }
    }

    /**
     * Lets hosted fragments change the shared bar, for example its title or back action.
     */
    public ViewActionBar getViewActionBar() {
        return mViewActionBar;
    }

    /**
     * Receives BaseDataSynEvent on the posting thread and only delegates to BaseActivity, so this
     * class adds no handling of its own.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);

    }

}
