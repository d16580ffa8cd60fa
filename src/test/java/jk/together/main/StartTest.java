/*
 * Covers the app's start under Robolectric with the real App against the in-process Backend.
 * Default preferences are cleared before each test, and AppTestSupport.tearDown runs after it. On
 * a first run the splash shows the protocol dialog: agreeing leads to InitPickActivity and stores
 * the agreement, while refusing twice finishes the splash with nothing started. A second start
 * goes straight to MainActivity, and a pad-sized screen goes to LandMainActivity. The main tabs
 * switch fragments, and a banner click opens a WebActivity whose url answers 200.
 */
package jk.together.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.module.login.ProtocolDialog;
import com.jk.module.base.module.main.InitPickActivity;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.http.ApiBase2;
import com.jk.module.library.ui.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import cn.bingoogolapple.bgabanner.BGABanner;
import jk.together.App;
import jk.together.R;

/**
 * The start: splash, privacy protocol, city pick or main screen, tabs, the pad layout;
 * the home's banner.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Cleared so each test starts without a stored protocol agreement.
        DefaultPreferences.clear();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static ProtocolDialog protocolDialog() {
        // Returns null unless the latest dialog is a ProtocolDialog still on screen, so a closed
        // dialog or another kind of dialog reads as absent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProtocolDialog && dialog.isShowing() ? (ProtocolDialog) dialog : null;
    }

    @Test
    public void firstStartAgrees_secondStartSkipsDialogAndCityPick() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ProtocolDialog dialog = protocolDialog();
        assertNotNull(dialog);
        // its text is dark on the dialog's light background
        assertTrue(Color.luminance(((TextView) dialog.findViewById(R.id.tv_content)).getCurrentTextColor()) < 0.5f);
        dialog.findViewById(R.id.btn_confirm).performClick();

        Intent first = AppTestSupport.nextStarted();
        assertNotNull(first);
        assertEquals(InitPickActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(DefaultPreferences.isAgreeProtocol());
        // agreeing initialises push (App.initUmeng), whose registration reaches the receiver
        assertFalse(DefaultPreferences.getJPushRegistrationId().isEmpty());

        // Resets the recorded dialogs so protocolDialog cannot find the one from the first start.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With the agreement stored, no dialog appears, and this start goes to MainActivity
        // instead of the pick screen.
        assertNull(protocolDialog());
        Intent second = AppTestSupport.nextStarted();
        assertNotNull(second);
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void refusedProtocol_doesNotInitialise() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        protocolDialog().findViewById(R.id.btn_cancel).performClick();
        // the second, simpler prompt; refusing it again closes the app
        ProtocolDialog simple = protocolDialog();
        assertTrue(simple.isShowSimple());
        simple.findViewById(R.id.btn_cancel).performClick();

        assertTrue(splash.get().isFinishing());
        assertFalse(DefaultPreferences.isAgreeProtocol());
        // Idles the main looper so any work posted after the refusal has run before the
        // registration id is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DefaultPreferences.getJPushRegistrationId().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tabSwitch_showsThatTab() throws Exception {
        // With subject 4 stored, the home pager is expected to open at page 1.
        LearnPreferences.setLearnKMType(4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertVisible(main, HomeFragment.class);
        // the home opens on the subject chosen last
        assertEquals(1, main.<ViewPager>findViewById(R.id.mViewPager).getCurrentItem());
        main.navigation.setSelectedItemId(R.id.f_navigation_mine);
        // Idled so the tab change has taken effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertVisible(main, MineFragment.class);
        assertEquals(R.id.f_navigation_mine, main.navigation.getSelectedItemId());
        // its QQ share reaches QQ, which is not installed here
        main.getFragment(MineFragment.class).requireView().findViewById(R.id.btn_share_qq).performClick();
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast());
        // its 朋友圈 share gets the picture from the backend and goes on to WeChat's sendReq
        main.getFragment(MineFragment.class).requireView().findViewById(R.id.btn_share_wx_pyq).performClick();
        // Done only when a log line of that tag starts with sendReq.
        AppTestSupport.idleUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
    }

    @Test
    public void homeBannerOpensItsPage() throws Exception {
        // Asks the backend for the options with the stored user id before MainActivity is built.
        ApiBase2.getOption(DefaultPreferences.getUserId(), false, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABanner banner = main.findViewById(R.id.mBGABanner);
        banner.getItemView(banner.getCurrentItem()).performClick();
        Intent web;
        // Skips other started screens until the WebActivity; a null Intent here throws and ends
        // the test.
        do {
            web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!WebActivity.class.getName().equals(web.getComponent().getClassName()));
        // The url extra the page was started with must answer 200 from the backend.
        HttpURLConnection page = (HttpURLConnection) new URL(web.getStringExtra("url")).openConnection();
        assertEquals(200, page.getResponseCode());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void padSize_getsLandScreen() throws Exception {
        // The agreement is set and the city pick is marked done, so the splash goes straight on to
        // a main screen.
        DefaultPreferences.setAgreeProtocol(true);
        DefaultPreferences.setFirstInitChooseCity(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = AppTestSupport.nextStarted();
        assertNotNull(intent);
        assertEquals(LandMainActivity.class.getName(), intent.getComponent().getClassName());

        Activity land = Robolectric.buildActivity(LandMainActivity.class, intent).setup().get();
        assertNotNull(land.findViewById(R.id.nav_view));
        assertTrue(land.findViewById(R.id.nav_view) instanceof com.google.android.material.navigationrail.NavigationRailView);
        // LandMainActivity is cast to MainActivity, so the helper's getFragment works for it too.
        assertVisible((MainActivity) land, LandHomeFragment.class);
    }

    private static void assertVisible(MainActivity main, Class<?> clazz) {
        // The class's simple name is the assertion message, naming which fragment failed.
        Fragment fragment = main.getFragment(clazz);
        assertNotNull(clazz.getSimpleName(), fragment);
        assertTrue(clazz.getSimpleName(), fragment.isVisible());
    }
}
