/*
 * Logs in by SMS, opens FEEDBACK_REFUND, fills in name, phone and an ID card number, and taps
 * send. The test expects the validation toast and an empty refund list on the server. So the
 * number must be rejected in the app before any request is made.
 */
package com.jk.module.base.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.TestApp;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.storage.BaseDefaultPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * A refund request on the FEEDBACK_REFUND page whose ID card number does not check out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FeedbackRefundFragmentTest {

    @Test
    public void aBadIdCardIsRefusedBeforeAnythingIsSent() throws Exception {
        Backend server = Backend.start();
        String phone = "13912345622";
        ApiAliyun.sendVerifyMsg(phone, 0);
        BaseDefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        intent.putExtra("showType", EnumLayoutType.FEEDBACK_REFUND);
        CommLayoutActivityBase activity = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_input_name)).setText("张三");
        ((TextView) activity.findViewById(R.id.et_input_phone)).setText(phone);
        ((TextView) activity.findViewById(R.id.et_input_idcard)).setText("110101199001011230");

        activity.findViewById(R.id.btn_send).performClick();
        // Running the main looper's queued work makes sure the toast, and any request the click
        // started, have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The latest toast must be the invalid ID card message, not some other error.
        assertEquals("请输入有效的身份证号码", ShadowToast.getTextOfLatestToast());
        // The refund list, queried as the same user, stays empty, so nothing reached the server.
        assertTrue(ApiBase.getFeedbackRefund().getData().isEmpty());
    }
}
