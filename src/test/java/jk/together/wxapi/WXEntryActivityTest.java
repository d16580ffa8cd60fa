/*
 * Drives the WeChat login end to end under Robolectric. loginPressed opens LoginWeixinDialog
 * through its own start call, gives consent and presses the WeChat button. weixinAnswers then
 * packs a SendAuth.Resp into a bundle and sends it through the SDK's MMessageActV2 channel, so
 * WXEntryActivity is started from a real intent rather than called directly. The success case
 * waits for the dialog to finish and reads the stored user; the cancel case expects the dialog to
 * stay open and a failure toast. Each test gets its own Backend, and tearDown destroys the dialog
 * before calling AppTestSupport.tearDown.
 */
package jk.together.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.Common;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import jk.together.R;

/**
 * WeChat login: the user agrees in WeChat, WeChat answers the app's WXEntryActivity,
 * the login dialog signs in against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Started fresh in setUp for each test; weixinCode hands out the auth code that this backend
     * accepts for sign-in.
     */
    private Backend server;
    private Application app;
    /**
     * Kept so tearDown can destroy the dialog; it stays null when a test fails before loginPressed
     * builds it, hence the null check there.
     */
    private ActivityController<LoginWeixinDialog> controller;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The dialog listens on the app-wide EventBus until it is destroyed */
    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        AppTestSupport.tearDown();
    }

    /** The login dialog as the program opens it, consent given, the WeChat button pressed */
    private LoginWeixinDialog loginPressed() {
        LoginWeixinDialog.start();
        // start only asks for the activity, and Robolectric records the intent instead of
        // launching it, so the test builds the dialog from that same intent with whatever extras
        // the app put in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(LoginWeixinDialog.class, intent).setup();
        LoginWeixinDialog dialog = controller.get();
        // Consent is given first, then the WeChat button is pressed, as a user would.
        dialog.findViewById(R.id.layout_protocol).performClick();
        dialog.findViewById(R.id.btn_login_wx).performClick();
        return dialog;
    }

    /** WeChat's answer, sent through the SDK's own channel to the app's WXEntryActivity */
    public static void weixinAnswers(SendAuth.Resp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Common.getWeixinAppId();
        args.bundle = bundle;
        // send returns false when it cannot hand the answer on, so a broken channel fails here
        // rather than as a confusing later assertion.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Proves the SDK's routing resolves to this app's WXEntryActivity before that activity is
        // run.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void anAuthCodeLogsIn() throws Exception {
        LoginWeixinDialog dialog = loginPressed();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code is tied to a user named 微信学员 with sex 2, which the app later stores and shows
        // as 女, as the last assertion checks.
        resp.code = server.weixinCode("微信学员", 2);
        weixinAnswers(resp);

        // Sign-in goes to the backend and may take more than one looper pass, so the test idles
        // until the dialog finishes rather than idling once.
        AppTestSupport.idleUntil(dialog::isFinishing);
        assertFalse(UserPreferences.isUnLogin());
        assertEquals("微信学员", UserPreferences.getName());
        assertEquals("女", UserPreferences.getSex());
    }

    @Test
    public void aCancelledAuthLogsNoOneIn() {
        LoginWeixinDialog dialog = loginPressed();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Cleared before the answer, so getLatestToast can only return a toast raised by this
        // cancellation.
        ShadowToast.reset();
        weixinAnswers(resp);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isFinishing());
        assertTrue(UserPreferences.isUnLogin());
        // The toast uses a custom view, so its text is read from that view's tv_content.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content);
        assertEquals("微信授权失败", toast.getText().toString());
    }
}
