/*
 * Shows the same PayFragment payment flow as OpenVipActivity, but inside a window anchored to the
 * bottom of the screen. The window is shorter than the display by Common.getPixels(160). start can
 * pass an optional member description, which onCreate forwards to the fragment. Night mode is
 * forced only when the theme is black, the entry tag matches a learn screen, and the local hour
 * falls in the night window. The back key and the coupon and payment events are handled as in the
 * activity.
 */
package jk.together.module.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseActivity;

import jk.together.App;
import jk.together.R;
import jk.together.module.learn.LearnActivity;
import jk.together.module.learn.LearnFreeActivity;
import jk.together.module.learn.view.ViewLearnSkill;
import jk.together.storage.LearnPreferences;

public class OpenVipDialog extends BaseActivity {
    private PayFragment mFragmentPay;
    private String payJoin;

    public static void start(String payJoin){
        // A null description makes the two-argument start leave the extra out.
        start(payJoin, null);
    }
    public static void start(String payJoin, String payMemberDesc) {
        Intent intent = new Intent(App.getContext(), OpenVipDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payJoin", payJoin);
        // An empty description is not stored, so onCreate reads null and skips setUserInfoDesc.
        if(!TextUtils.isEmpty(payMemberDesc)){
            intent.putExtra("payMemberDesc", payMemberDesc);
        }
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        payJoin = getIntent().getStringExtra("payJoin");

        //从技巧列表页或详情页进入、黑色主题且在夜间时段时,使用夜间模式
        int hh = Integer.parseInt(UtilTime.now("HH"));
        // LearnActivity.TAG is matched as a prefix, so any payJoin that begins with that tag
        // qualifies, while the other two tags must match exactly.
        if(LearnPreferences.isThemeColorBlack() && (TextUtils.equals(payJoin, LearnFreeActivity.TAG) ||
                TextUtils.equals(payJoin, ViewLearnSkill.TAG) ||
                payJoin.startsWith(LearnActivity.TAG))){
            // The night window is 22 through 5: an hour of 23 or 3 forces night mode, while 6 or
            // 21 does not.
            if (hh < 6 || hh >= 22) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_openvip_dialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, if Common.getPixels(160) returned 480 on a display 2000 pixels tall, the
        // window would be 1520 pixels high and full width, anchored to the bottom.
        params.height = getResources().getDisplayMetrics().heightPixels- Common.getPixels(160);
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        mFragmentPay = (PayFragment) getSupportFragmentManager().findFragmentById(R.id.mFragmentPay);
        String payMemberDesc = getIntent().getStringExtra("payMemberDesc");
        // The description is passed to the fragment only when the intent carries a non-empty
        // value.
        if(!TextUtils.isEmpty(payMemberDesc)){
            mFragmentPay.setUserInfoDesc(payMemberDesc);
        }
    }

    public String getPayJoin() {
        return payJoin;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is consumed, and it calls quitShowPayConfirmTips(true) instead
        // of closing the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(mFragmentPay != null){
                mFragmentPay.quitShowPayConfirmTips(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);

        // Event 141 reloads coupons, 1080 reports success, and 1081 shows the cancel toast only
        // for -2. On every 1081, quitShowPayConfirmTips(false) is called if the fragment's flag is
        // set.
        if(event.getEventId() == 141) {//使用优惠券
            mFragmentPay.mViewMemberCoupon.initData();
        }else if(event.getEventId() == 1080){//支付成功
            mFragmentPay.onPaySuccess();
        }else if(event.getEventId() == 1081){//支付失败
            if(event.getData() instanceof Integer) {
                if ((int) event.getData() == -2) {//已取消支付
                    UtilToast.showAlert("已取消支付");
                }
            }
            if(mFragmentPay.isQuitShowPayConfirmTips) {
                mFragmentPay.quitShowPayConfirmTips(false);
            }
        }
    }
}
