package com.jk.module.base.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jk.module.base.R;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiBase2;
import com.jk.module.library.http.ApiWeixin;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.ui.ViewButtonLine;
import com.welrotro.pldialog.PLDialogInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * User info (job 15): the nickname changed on the server, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private ActivityController<CommLayoutActivityBase> controller;

    /** A user signed in (through WeChat, stored as LoginWeixinDialog stores it) */
    @Before
    public void signIn() throws Exception {
        Backend server = Backend.start();
        String code = server.weixinCode("资料学员", 1);
        BeanUserInfo user = ApiBase2.loginByWeixin(ApiWeixin.getUserInfoByAuth(code).getData()).getData().getUserInfo();
        DefaultPreferences.setUserId(user.getId_());
        UserPreferences.setUserInfo(user);
    }

    /** The page listens on the app-wide EventBus until it is destroyed */
    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    private CommLayoutActivityBase openUserInfo() {
        CommLayoutActivityBase.start(EnumLayoutType.USER_INFO, "个人中心");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup();
        return controller.get();
    }

    @Test
    public void aNewNicknameReachesTheServer() throws Exception {
        CommLayoutActivityBase activity = openUserInfo();
        ViewButtonLine nickname = activity.findViewById(R.id.btn_nickname);
        nickname.performClick();
        PLDialogInput input = (PLDialogInput) ShadowDialog.getLatestDialog();
        input.getEditText().setText("小周");
        input.findViewById(R.id.btn_ok).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!"小周".equals(nickname.getTextDesc())) {
            if (System.currentTimeMillis() > end) fail("no answer in time");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("小周", UserPreferences.getName());
        assertEquals("小周", ApiBase.getUserInfo().getData().getUserInfo().getNick_name_());
    }

    @Test
    public void logoutClearsTheUser() {
        CommLayoutActivityBase activity = openUserInfo();
        activity.findViewById(R.id.btn_logout).performClick();

        assertTrue(UserPreferences.isUnLogin());
        assertEquals("", UserPreferences.getName());
        assertTrue(activity.isFinishing());
    }
}
