/*
 * Exercises VIP prices, coupons and the pay lock across several screens under Robolectric, with a
 * Backend started in setUp. login signs a phone in by SMS and stores the id, the VIP flag and the
 * user info. started takes the Intent that the app's own start call recorded, checks its class and
 * builds that activity. payPage and openLockedSkills use started and then wait until the page has
 * loaded. Tests read the shown price, place an order and inspect server.orders(), or mark a user
 * paid on the server and watch the lock.
 */
package com.jk.module.base.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.response.UserInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

/**
 * VIP and pay against the replacement backend: prices, coupons, an unpaid attempt and
 * the lock on the selected skills page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    /**
     * Set in setUp. Tests read SMS codes and order rows from it and mark users paid through it.
     */
    private Backend server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** SMS login, the answers stored as the login page stores them */
    private String login(String phone) throws Exception {
        ApiAliyun.sendVerifyMsg(phone, 0);
        String id = ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData();
        DefaultPreferences.setUserId(id);
        UserInfoResponse info = ApiBase.getUserInfo();
        // The VIP flag is stored under this user id from getUserNiubi. The unpaid test expects
        // isNiuBi() to stay false, and the paid test waits for it to turn true.
        UserPreferences.setNiuBi(id, info.getData().getUserNiubi());
        UserPreferences.setUserInfo(info.getData().getUserInfo());
        return id;
    }

    /** Builds the activity that the app's own start call asked for */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started(Class<T> clazz) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once when the app started another activity, instead of building the wrong class
        // from the Intent.
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        // getNextStartedActivity removes the Intent it returns, so each call takes the next start
        // in order. A test that starts two pages must build them in that same order.
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    private static Activity openLockedSkills() throws InterruptedException {
        CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_LOT_SKILL, "精选技巧");
        Activity page = started(CommLayoutActivityBase.class);
        // Lock visibility is read only once the loading view is gone, so the page has finished
        // deciding whether to show the lock.
        AppTestSupport.idleUntil(() -> page.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return page;
    }

    /** The pay page that the app asked to open, with its prices */
    private static OpenVipActivity payPage() throws InterruptedException {
        OpenVipActivity pay = started(OpenVipActivity.class);
        // price reads tv_money inside this bar, so the bar must exist first.
        AppTestSupport.idleUntil(() -> pay.findViewById(R.id.mViewMemberBottomPay) != null);
        return pay;
    }

    private static String price(Activity pay) {
        // Returns the price text as shown, for example 58 for the package selected when the page
        // opens.
        return ((TextView) pay.findViewById(R.id.mViewMemberBottomPay).findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void aReceivedCouponLowersThePrice() throws Exception {
        login("13711130001");
        OpenVipActivity.start("PayFragmentTest");
        OpenVipActivity pay = payPage();
        // the middle package (58) is chosen first; no coupon yet
        assertEquals("58", price(pay));

        // The pay page stays built while the coupon page is started. No wait follows the claim
        // click, so the pay page's price must already be lower when the click returns.
        CommLayoutActivityBase.start(EnumLayoutType.COUPON_RECEIVE, "领取优惠券");
        Activity receive = started(CommLayoutActivityBase.class);
        TextView fixed = receive.findViewById(R.id.btn_fixed);
        AppTestSupport.idleUntil(() -> fixed.getText().toString().equals("一键领取"));
        fixed.performClick();

        // 10 off from 50, the larger coupon, on 58; 5 off from 20 on the 28 package
        assertEquals("48", price(pay));
        // Selecting another package reprices it with the coupon that fits that package.
        pay.findViewById(R.id.layout_money_1).performClick();
        assertEquals("23", price(pay));
    }

    @Test
    public void aPayAttemptEndsUnpaidAndTheLockStays() throws Exception {
        String userId = login("13711130002");
        Activity skills = openLockedSkills();
        assertEquals(View.VISIBLE, skills.findViewById(R.id.mViewLockNeedPay).getVisibility());
        // The lock starts the pay page through the app's own start call, which payPage then
        // builds.
        skills.findViewById(R.id.mViewLockNeedPay).performClick();
        OpenVipActivity pay = payPage();

        // Cleared so that the wait below ends on the toast from this attempt, not one left from
        // earlier.
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay).performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // the server's refusal is shown
        assertEquals("支付通道未开通，订单未支付", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString());

        List<JSONObject> orders = server.orders();
        // The newest order is taken as this attempt's order.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(userId, order.getString("user_id_"));
        assertEquals("58", order.getString("order_money_"));
        // An empty trade number and a pay page still open mark the attempt as unpaid. The lock is
        // then checked on a newly opened skills page.
        assertEquals("", order.getString("trade_no_"));
        assertFalse(pay.isFinishing());
        assertFalse(UserPreferences.isNiuBi());
        assertEquals(View.VISIBLE, openLockedSkills().findViewById(R.id.mViewLockNeedPay).getVisibility());
    }

    @Test
    public void aUserMadeVipOnTheServerSeesTheLockOpen() throws Exception {
        String userId = login("13711130003");
        // The server now has the user as paid, while the flag stored at login is still false until
        // the refresh below.
        server.markPaid(userId, 2);
        // the pay page's user header asks the server again
        OpenVipActivity.start("PayFragmentTest");
        OpenVipActivity pay = payPage();
        pay.findViewById(R.id.btn_refresh).performClick();
        // The method reference is the condition: the wait ends once the stored VIP flag is true.
        AppTestSupport.idleUntil(UserPreferences::isNiuBi);

        Activity skills = openLockedSkills();
        assertEquals(View.GONE, skills.findViewById(R.id.mViewLockNeedPay).getVisibility());
        // With the lock gone, the skills list is shown in its place.
        assertTrue(skills.findViewById(R.id.mListViewSkill).getVisibility() == View.VISIBLE);
    }
}
