/*
 * Hosts one of many fragments in a shared screen with an action bar, picked by an EnumLayoutType
 * carried in the launching Intent. The static start overloads fill missing arguments with null and
 * launch either this activity or CommLayoutFullActivity, depending on the type's jumpType. They
 * pass the title, two optional string parameters and the type as extras. onCreate reads those
 * extras back, sets the action bar title and places the matching fragment in the container view,
 * and fragments can reach the bar through getViewActionBar.
 */
package jk.together.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.ui.ViewActionBar;

import jk.together.App;
import jk.together.R;
import jk.together.module.classify.ui.ClassifyChapterFragment;
import jk.together.module.classify.ui.ClassifyNewQuestionFragment;
import jk.together.module.classify.ui.ClassifySpecialFragment;
import jk.together.module.dev.DevPrefMainFragment;
import jk.together.module.exam.ExamReadyFragment;
import jk.together.module.feedback.FeedbackChatFragment;
import jk.together.module.feedback.FeedbackInputFragment;
import jk.together.module.feedback.FeedbackListFragment;
import jk.together.module.feedback.FeedbackRefundFragment;
import jk.together.module.login.LoginSmsFragment;
import jk.together.module.member.coupon.CouponReceiveFragment;
import jk.together.module.video.VideoShortListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommLayoutActivity extends BaseActivity {

    private ViewActionBar mViewActionBar;

    public static void start(EnumLayoutType showType) {
        start(showType, null, null, null);
    }

    public static void start(EnumLayoutType showType, String title) {
        start(showType, title, null, null);
    }

    public static void start(EnumLayoutType showType, String title, String param1) {
        start(showType, title, param1, null);
    }

    /**
     * Example: start(EnumLayoutType.ABOUT) arrives here with title, param1 and param2 all null.
     * ABOUT has jumpType 0, so the Intent targets this class and onCreate shows AboutFragment
     * under an empty title.
     */
    public static void start(EnumLayoutType showType, String title, String param1, String param2) {

        Intent intent = null;
        // 跳转类型1：全屏页面
        if (showType.jumpType == 1) {
            intent = new Intent(App.getContext(), CommLayoutFullActivity.class);
        } else {
            intent = new Intent(App.getContext(), CommLayoutActivity.class);
        }

        // The activity is started from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("param1", param1);
        intent.putExtra("param2", param2);
        // These extra keys are read back by name in this class's onCreate and in
        // CommLayoutFullActivity, so a rename must be made in all three places.
        intent.putExtra("showType", showType);
        App.getContext().startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_layout);

        mViewActionBar = findViewById(R.id.mViewActionBar);
        String title = getIntent().getStringExtra("title");
        mViewActionBar.setTitle(title);
        String param1 = getIntent().getStringExtra("param1");
        String param2 = getIntent().getStringExtra("param2");
        EnumLayoutType showType = (EnumLayoutType) getIntent().getSerializableExtra("showType");
        // Without a type the title is already set but no fragment is added, which leaves the
        // container empty.
        if (showType == null) return;

        // Types with jumpType 1 are sent to CommLayoutFullActivity by start and have no case here,
        // so if one reaches this switch it falls to default and no fragment is shown.
        switch (showType) {
            case USER_INFO:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new UserInfoFragment()).commit();
                break;
            case RECOMMEND:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new RecommendFragment()).commit();
                break;
            case ABOUT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new AboutFragment()).commit();
                break;
            case LOGIN_SMS:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginSmsFragment.newInstance()).commit();
                // The SMS login screen gets its own back handler that hides the soft keyboard
                // before finishing, so the keyboard does not stay open after the screen closes.
                mViewActionBar.setOnBackListener(view -> {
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
            case CLASSIFY_CHAPTER:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyChapterFragment.newInstance()).commit();
                break;
            case CLASSIFY_SPECIAL:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifySpecialFragment.newInstance()).commit();
                break;
            case EXAM_READY:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ExamReadyFragment.newInstance()).commit();
                break;
            case NEW_QUESTION:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ClassifyNewQuestionFragment.newInstance()).commit();
                break;
            case INTRO_IMAGE:
                // Only INTRO_IMAGE, the two FEEDBACK_INPUT types and FEEDBACK_CHAT pass param1 or
                // param2 on, and the other fragments here ignore them.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, IntroImageFragment.newInstance(param1)).commit();
                break;
            case FEEDBACK_LIST:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackListFragment.newInstance()).commit();
                break;
            case FEEDBACK_INPUT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackInputFragment.newInstance(param1, param2)).commit();
                break;
            case FEEDBACK_INPUT_CORRECT:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FeedbackInputFragment.newInstanceCorrect(param1, param2)).commit();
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
            default:
                break;
        }

    }

    /**
     * Gives hosted fragments access to the action bar, for example to change its title or back
     * handling after onCreate.
     */
    public ViewActionBar getViewActionBar() {
        return mViewActionBar;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);
    }
}
