package com.jk.module.base.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jk.module.base.R;
import com.jk.module.base.module.login.LoginSmsFragmentTest;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.model.BeanAppFeedback;
import com.jk.module.library.storage.BaseDefaultPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/**
 * Feedback typed on the FEEDBACK_INPUT page, sent to the replacement backend and listed as the
 * user's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginSmsFragmentTest.TestApp.class)
public class FeedbackInputFragmentTest {

    @Test
    public void anEmptyFeedbackStaysLocalAndATypedOneIsListed() throws Exception {
        Backend server = Backend.start();
        String phone = "13912345677";
        ApiAliyun.sendVerifyMsg(phone, 0);
        BaseDefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        intent.putExtra("showType", EnumLayoutType.FEEDBACK_INPUT);
        CommLayoutActivityBase activity = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_input);

        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ApiBase.getFeedback(0).getData().size());

        input.setText("夜间模式下题目图片看不清");
        activity.findViewById(R.id.btn_send).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof com.jk.module.base.module.login.dialog.DialogSucc)) {
            if (System.currentTimeMillis() > end) fail("no answer in time");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<BeanAppFeedback> mine = ApiBase.getFeedback(0).getData();
        assertEquals(1, mine.size());
        assertTrue(mine.get(0).getMessage_().contains("夜间模式下题目图片看不清"));
    }
}
