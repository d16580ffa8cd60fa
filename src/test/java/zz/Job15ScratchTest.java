package zz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.library.ui.web.WebActivity;
import com.jk.module.library.common.utils.JKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import jk.together.main.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class Job15ScratchTest {
    @Test
    public void alias() throws Exception {
        Backend.start();
        DefaultPreferences.setAgreeProtocol(true);
        DefaultPreferences.setFirstInitChooseCity(false);
        DefaultPreferences.setUserId("100001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(DefaultPreferences.isSettingJPushAlias());
    }

    @Test
    public void share() throws Exception {
        Backend.start();
        WebActivity.start(JKUtils.getUrlPrivacy(), true);
        WebActivity web = AppTestSupport.startNext();
        ((com.jk.module.library.ui.ViewActionBar) web.findViewById(com.jk.module.library.R.id.mViewActionBar)).getBtnOptText().performClick();
        web.onShare("t", "d", "http://x");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
