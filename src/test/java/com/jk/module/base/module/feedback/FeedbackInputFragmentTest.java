/*
 * Logs in by SMS against a local Backend, opens FEEDBACK_INPUT in CommLayoutActivityBase and
 * checks two sends. A send with a type chosen but no text leaves no feedback on the server. Then a
 * generated JPEG is picked through a faked gallery result, and the test waits for slot 1's delete
 * button to show. Choosing the first type, typing text and sending leads to the success dialog.
 * The stored entry carries that text and type, and its picture, fetched from the OSS path, is a
 * JPEG smaller than the picked file.
 */
package com.jk.module.base.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppFeedback;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.TestApp;
import com.jk.module.library.common.view.MultiLineRadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * Feedback typed on the FEEDBACK_INPUT page, of the type chosen last, with a picture
 * (compressed, uploaded to the OSS replacement), sent to the replacement backend and listed as
 * the user's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FeedbackInputFragmentTest {

    @Test
    public void anEmptyFeedbackStaysLocalAndOneWithAPictureIsListed() throws Exception {
        Backend server = Backend.start();
        String phone = "13912345611";
        ApiAliyun.sendVerifyMsg(phone, 0);
        BaseDefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        intent.putExtra("showType", EnumLayoutType.FEEDBACK_INPUT);
        CommLayoutActivityBase activity = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_input);
        MultiLineRadioGroup types = activity.findViewById(R.id.mMultiLineRadioGroup);

        // The second type is chosen while the text is still empty; the later click on child 0 is
        // the one whose label is stored.
        types.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No entries means the empty send created nothing on the server.
        assertEquals(0, ApiBase.getFeedback(0).getData().size());

        // a photo of over 500 KB, picked from the gallery
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // Random pixels keep the JPEG large because noise compresses poorly, and seed 1 makes the
        // file the same on every run.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1600; x++) for (int y = 0; y < 1200; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "jpg", photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        activity.findViewById(R.id.img_1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker request with the file's Uri, as a gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The delete button for slot 1 becoming visible is taken as the sign that the picture is
        // loaded into that slot.
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.btn_img_1_del).getVisibility() == View.VISIBLE);

        types.getChildAt(0).performClick();
        input.setText("夜间模式下题目图片看不清");
        activity.findViewById(R.id.btn_send).performClick();
        // DialogSucc appearing marks the send as done, so the list below is read only after it.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogSucc);

        List<BeanAppFeedback> mine = ApiBase.getFeedback(0).getData();
        assertEquals(1, mine.size());
        assertTrue(mine.get(0).getMessage_().contains("夜间模式下题目图片看不清"));
        // The stored type is the label of child 0, the type chosen last.
        assertEquals("题目问题", mine.get(0).getType_());
        // the stored picture is the compressed JPEG
        try (InputStream in = new URL(BaseAction.getOSSPath() + mine.get(0).getPics_()).openStream()) {
            byte[] stored = in.readAllBytes();
            // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, and being shorter than the
            // picked file shows the upload was recompressed rather than copied.
            assertTrue(stored.length < photo.length() && (stored[0] & 0xff) == 0xff && (stored[1] & 0xff) == 0xd8);
        }
    }
}
