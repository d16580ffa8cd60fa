package tmpjob1113;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.jk.module.base.R;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.response.UserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import jk.together.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CouponExploreTest {
    static void run(long ms) throws Exception {
        for (int i = 0; i < ms / 20; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); }
    }
    @Test
    public void dialog() throws Exception {
        Backend server = Backend.start();
        String phone = "13711139201";
        ApiAliyun.sendVerifyMsg(phone, 0);
        String id = ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData();
        DefaultPreferences.setUserId(id);
        UserInfoResponse info = ApiBase.getUserInfo();
        UserPreferences.setNiuBi(id, info.getData().getUserNiubi());
        UserPreferences.setUserInfo(info.getData().getUserInfo());
        info.getData().getUserInfo().setCreate_time_("2026-01-01 10:00:00");
        UserPreferences.setUserInfo(info.getData().getUserInfo());
        DefaultPreferences.setAgreeProtocol(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(4000);
        Dialog d = ShadowDialog.getLatestDialog();
        for (Dialog x : ShadowDialog.getShownDialogs()) System.out.println("SHOWN " + x);
        System.out.println("DIALOG " + d + " " + (d != null && d.isShowing()));
        if (d != null) {
            for (int vid : new int[]{R.id.btn_fixed, R.id.btn_close}) {
                View v = d.findViewById(vid); System.out.println("  " + vid + " " + v);
            }
        }
    }

    @Test
    public void correct() throws Exception {
        Backend server = Backend.start();
        String phone = "13711139202";
        ApiAliyun.sendVerifyMsg(phone, 0);
        DefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());
        java.io.File pic = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "q.jpg");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "jpg", pic);
        com.jk.module.base.module.main.CommLayoutActivityBase.start(com.jk.module.base.module.main.EnumLayoutType.FEEDBACK_INPUT_CORRECT, "反馈或咨询", pic.getPath(), "10002|");
        android.app.Activity a = com.jk.module.base.AppTestSupport.startNext();
        run(2000);
        System.out.println("DEL " + a.findViewById(R.id.btn_img_1_del).getVisibility());
        ((android.widget.EditText) a.findViewById(R.id.et_input)).setText("答案错了");
        a.findViewById(R.id.btn_send).performClick();
        run(2000);
        com.jk.module.library.model.BeanAppFeedback f = ApiBase.getFeedback(0).getData().get(0);
        System.out.println("FB " + f.getType_() + " / " + f.getRemark_() + " / " + f.getPics_());
    }
}
