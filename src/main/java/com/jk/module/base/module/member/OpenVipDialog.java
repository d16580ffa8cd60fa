/*
 * Bottom-anchored window variant of the VIP purchase page. It shares OpenVipActivity's PayFragment
 * hosting, hour-based night mode, back-key handling and event routing. It also passes an optional
 * member description to the fragment. Its window is full width, and its height depends on the same
 * isJKSKL and isJumpToV2Activity condition that OpenVipActivity.start uses to redirect here.
 */
package com.jk.module.base.module.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseActivity;
import com.welrotro.pldialog.PLToast;

public class OpenVipDialog extends BaseActivity {

    private PayFragment mFragmentPay;
    /**
     * Opens the dialog without a member description.
     */
    public static void start(String payJoin) {
        start(payJoin, null);
    }

    /**
     *
     * @param payJoin                   同 start(String)
     * @param payMemberDesc             支付时显示的会员介绍
     */
    public static void start(String payJoin, String payMemberDesc) {
        Intent intent = new Intent(BaseApp.getContext(), OpenVipDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payJoin", payJoin);
        // A null or empty description is not stored, so onCreate skips setUserInfoDesc.
        if(!TextUtils.isEmpty(payMemberDesc)) {
            intent.putExtra("payMemberDesc", payMemberDesc);
        }
        BaseApp.getContext().startActivity(intent);
    }

    private String payJoin;
    public String getPayJoin() {
        return payJoin;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        payJoin = getIntent().getStringExtra("payJoin");
        // Same night window as the full-screen page: before 6 or from 22 on, with the black theme
        // preference.
        int hour = Integer.parseInt(UtilTime.now("HH"));
        if((hour<6 || hour>=22) && LearnPreferences.isThemeColorBlack()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Called after the night mode is chosen so the delegate applies it on creation.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_openvip_dialog);

        // The fetched attributes are changed and then written back with setAttributes; they take
        // effect only at that point.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // When the redirect condition holds, the window wraps its content; otherwise its height is
        // the screen height minus Common.getPixels(160). For example, if heightPixels is 2000 and
        // getPixels returns 480, the height is 1520.
        if(BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity()) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            attributes.height = getResources().getDisplayMetrics().heightPixels - Common.getPixels(160);
        }

        // Bottom gravity puts the reduced height against the screen's bottom edge, leaving the gap
        // at the top.
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);

        mFragmentPay = (PayFragment) getSupportFragmentManager().findFragmentById(R.id.mFragmentPay);
        String payMemberDesc = getIntent().getStringExtra("payMemberDesc");
        // The description is applied only when one was passed to start.
        if(!TextUtils.isEmpty(payMemberDesc)) {
            mFragmentPay.setUserInfoDesc(payMemberDesc);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in the full-screen page, only a non-repeated back press is consumed and turned into
        // the quit-confirm flow.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(mFragmentPay != null) {
                mFragmentPay.quitShowPayConfirmTips(true, false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);
        // Events 141, 1080 and 1081 are handled exactly as in OpenVipActivity.
        if(event.getEventId() == 141) {
            mFragmentPay.initCouponData();
        } else if (event.getEventId() == 1080) {
            mFragmentPay.onPaySuccess();
        } else if (event.getEventId() == 1081) {

            if (event.getData() instanceof Integer) {
                int data = (int) event.getData();
                if (data == -2) {
                    PLToast.showAlert(mContext, "已取消支付");
                }
            }

            if(mFragmentPay.isQuitShowPayConfirmTips) {
                mFragmentPay.quitShowPayConfirmTips(false, true);
            }
        }
    }
}
