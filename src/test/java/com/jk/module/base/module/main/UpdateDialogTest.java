package com.jk.module.base.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.login.dialog.DialogSucc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import jk.together.main.CommLayoutActivity;

/**
 * The update check, asked for on the about screen (a long press on the logo): a newer
 * release on the server shows the update dialog, whose button downloads it from the server and
 * hands the package, which the server has, to the installer; the same version shows the "latest" message.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static Dialog dialogShown() throws InterruptedException {
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                || ShadowDialog.getLatestDialog() instanceof DialogSucc);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsUpdateDialog_sameVersionDoesNot() throws Exception {
        Backend backend = Backend.start();
        CommLayoutActivity.start(EnumLayoutType.ABOUT, "关于我们");
        Activity about = AppTestSupport.startNext();
        AppTestSupport.idleUntil(() -> about.findViewById(R.id.about_logo) != null);

        // the server's version is the app's own (1060)
        about.findViewById(R.id.about_logo).performLongClick();
        assertEquals(DialogSucc.class, dialogShown().getClass());

        ShadowDialog.reset();
        backend.release(1061, "10.6.1");
        try {
            about.findViewById(R.id.about_logo).performLongClick();
            Dialog dialog = dialogShown();
            assertEquals(UpdateDialog.class, dialog.getClass());
            // a 32-bit phone asking by name, as a page or a reply does, is offered it too
            ShadowBuild.setSupported64BitAbis(new String[0]);
            ShadowDialog.reset();
            EnumLayoutType.jump(about, EnumLayoutType.DIALOG_CHECK_APP_UPDATE.name());
            dialog = dialogShown();
            assertEquals(UpdateDialog.class, dialog.getClass());
            // the phone's system download manager, which DownloadUtils hands the download to
            PackageInfo provider = new PackageInfo();
            provider.packageName = "com.android.providers.downloads";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
            dialog.findViewById(R.id.btn_fixed).performClick();
            assertFalse(dialog.isShowing());
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            DownloadManager.Request request = null;
            for (long id = 0; request == null; id++) request = shadowOf(downloads).getRequest(id);
            assertEquals("http://" + System.getProperty("jk.server") + "/carina/jk/apk/jk_10.6.1.apk",
                    shadowOf(request).getUri().toString());
            // the server has the package there
            HttpURLConnection apk = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
            assertEquals(200, apk.getResponseCode());
            assertTrue(apk.getInputStream().readAllBytes().length > 0);
            // the download manager reports it done: the package goes to the installer
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        } finally {
            backend.release(1060, "10.6.0");
        }
    }
}
