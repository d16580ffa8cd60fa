/*
 * Drives the user-info page of CommLayoutActivityBase under Robolectric, with a Backend started
 * before each test. signIn logs in a new phone by SMS through ApiAliyun and ApiBase and stores the
 * returned user id and info in preferences, so the page opens for that user. Each test opens the
 * page through openUserInfo, which keeps the controller for tearDown. A test clicks a row and then
 * waits with AppTestSupport.idleUntil until the row's description changes. It then checks
 * preferences and asks the server again.
 */
package com.jk.module.base.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.ui.ViewButtonLine;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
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
import jk.together.wxapi.WXEntryActivityTest;

/**
 * User info: the nickname changed on the server, WeChat bound, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    /**
     * Static, so it survives the new instance JUnit makes for each test. Each signIn increments it
     * and uses it as the last four digits of the phone, so every test in a run signs in a
     * different, new user: 0001, then 0002, and so on.
     */
    private static int phones;
    private Backend server;
    /**
     * Null until openUserInfo runs, which is why tearDown checks it before destroying the
     * activity.
     */
    private ActivityController<CommLayoutActivityBase> controller;

    /** A new user signed in by SMS, stored as LoginSmsFragment stores it */
    @Before
    public void signIn() throws Exception {
        server = Backend.start();
        String phone = String.format("1370000%04d", ++phones);
        ApiAliyun.sendVerifyMsg(phone, 0);
        // The verify call returns the new user's id as its data. The code passed in is what
        // server.smsCode reports for this phone after the send above.
        String id = ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData();
        BeanUserInfo user = ApiBase.getUserInfo(id).getData().getUserInfo();
        // Both values are stored before openUserInfo builds the page, so the page starts from this
        // user.
        DefaultPreferences.setUserId(user.getId_());
        UserPreferences.setUserInfo(user);
    }

    /** The page listens on the app-wide EventBus until it is destroyed */
    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        AppTestSupport.tearDown();
    }

    private CommLayoutActivityBase openUserInfo() {
        // Under Robolectric, start does not launch anything; the Intent is recorded. The next line
        // takes it from the shadow application and builds the activity from it, extras included.
        CommLayoutActivityBase.start(EnumLayoutType.USER_INFO, "个人中心");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume and makes the activity visible, so its views can
        // be found.
        controller = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup();
        return controller.get();
    }

    @Test
    public void aNewNicknameReachesTheServer() throws Exception {
        CommLayoutActivityBase activity = openUserInfo();
        ViewButtonLine nickname = activity.findViewById(R.id.btn_nickname);
        nickname.performClick();
        // getLatestDialog returns the most recently shown dialog. The cast therefore relies on the
        // nickname click being the last thing to show one.
        PLDialogInput input = (PLDialogInput) ShadowDialog.getLatestDialog();
        input.getEditText().setText("小周");
        input.findViewById(R.id.btn_ok).performClick();

        // The row changes only after the page is done with the new name. Preferences and a fresh
        // getUserInfo are read only after that.
        AppTestSupport.idleUntil(() -> "小周".equals(nickname.getTextDesc()));
        assertEquals("小周", UserPreferences.getName());
        assertEquals("小周", ApiBase.getUserInfo().getData().getUserInfo().getNick_name_());
    }

    @Test
    public void weixinAuthBindsTheUser() throws Exception {
        CommLayoutActivityBase activity = openUserInfo();
        ViewButtonLine weixin = activity.findViewById(R.id.btn_weixin);
        // Waits for the unbound label so that the click acts on the page's loaded bind state.
        AppTestSupport.idleUntil(() -> "去绑定".equals(weixin.getTextDesc()));
        weixin.performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code in resp is one server.weixinCode issued. weixinAnswers hands resp over, and the
        // outcome is read from the row's bound label and from queryThirdUserInfo.
        resp.code = server.weixinCode("绑定学员", 1);
        WXEntryActivityTest.weixinAnswers(resp);

        AppTestSupport.idleUntil(() -> "已绑定".equals(weixin.getTextDesc()));
        assertTrue(ApiBase.queryThirdUserInfo().getData().isBindWeixin());
    }

    @Test
    public void logoutClearsTheUser() {
        CommLayoutActivityBase activity = openUserInfo();
        // No wait follows this click, so the user must be cleared and the activity finishing by
        // the time performClick returns.
        activity.findViewById(R.id.btn_logout).performClick();

        assertTrue(UserPreferences.isUnLogin());
        assertEquals("", UserPreferences.getName());
        assertTrue(activity.isFinishing());
    }
}
