package com.jk.module.base.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer in time");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** SMS login, stored as the login page stores it */
    static String login(Backend server, String phone) throws Exception {
        ApiAliyun.sendVerifyMsg(phone, 0);
        String id = ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData();
        DefaultPreferences.setUserId(id);
        UserInfoResponse info = ApiBase.getUserInfo();
        UserPreferences.setNiuBi(id, info.getData().getUserNiubi());
        UserPreferences.setUserInfo(info.getData().getUserInfo());
        return id;
    }

    @Test
    public void explore() throws Exception {
        Backend server = Backend.start();
        login(server, "13912340011");
        OpenVipActivity.start("test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OpenVipActivity activity = Robolectric.buildActivity(OpenVipActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.mViewMemberBottomPay) != null);
        TextView money = activity.findViewById(R.id.mViewMemberBottomPay).findViewById(R.id.tv_money);
        System.out.println("MONEY " + money.getText());
        activity.findViewById(R.id.btn_pay).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("ORDERS " + server.orders());
        assertFalse(UserPreferences.isNiuBi());
    }
}
