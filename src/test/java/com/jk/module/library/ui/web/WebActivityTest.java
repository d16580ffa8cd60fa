package com.jk.module.library.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.ui.ViewActionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import jk.together.main.MainActivity;

/**
 * Web pages: an address the app opens loads in its web screen, the page's title shows,
 * and a call the page makes on its CarlWebApi bridge reaches the app, but not one from another site.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void pageLoadsWithItsTitle_andItsBridgeCallReachesTheApp() throws Exception {
        Backend.start();
        // the main screen is the app's handler of what pages ask for
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        String url = JKUtils.getUrlProtocol();
        EnumLayoutType.jump(RuntimeEnvironment.getApplication(), url);
        WebActivity web = AppTestSupport.startNext();
        WebView webView = web.findViewById(R.id.webview_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView neither fetches nor runs the page: the test does the engine's part
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title.group(1));
        assertEquals("用户协议", ((ViewActionBar) web.findViewById(R.id.mViewActionBar)).getTitle());

        Matcher call = Pattern.compile("CarlWebApi\\.(\\w+)\\('([^']*)'\\)").matcher(html);
        assertTrue(call.find());
        Object bridge = shadowOf(webView).getJavascriptInterface("CarlWebApi");
        Method method = bridge.getClass().getMethod(call.group(1), String.class);
        method.setAccessible(true);
        method.invoke(bridge, call.group(2));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnumLayoutType.EXAM_READY, next.getSerializableExtra("showType"));

        // a page of another site that a link led to gets no answer from the bridge
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/", null);
        method.invoke(bridge, call.group(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
