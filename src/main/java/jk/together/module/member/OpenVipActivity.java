/*
 * Shows the payment flow as a full-screen activity that hosts a PayFragment declared in its
 * layout. start launches it from the application context with an entry tag (payJoin) and a
 * showType. onCreate reads payJoin before super.onCreate so a forced night mode takes effect
 * before the base activity and layout are created. The back key and the coupon and payment events
 * are handed to the PayFragment.
 */
package jk.together.module.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseActivity;

import jk.together.App;
import jk.together.R;
import jk.together.module.learn.LearnSkillPlayDialog;
import jk.together.storage.LearnPreferences;

public class OpenVipActivity extends BaseActivity {
    private PayFragment mFragmentPay;
    public int showType;
    private String payJoin;

    /**
     * Uses showType 0, which is also the default onCreate reads when the extra is missing.
     */
    public static void start(String payJoin) {
        start(0, payJoin);
    }

    public static void start(int showType, String payJoin) {
        Intent intent = new Intent(App.getContext(), OpenVipActivity.class);
        // NEW_TASK is required because the launch uses the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", showType);
        intent.putExtra("payJoin", payJoin);
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be read before super.onCreate, because the night-mode choice below only takes
        // effect if it is made before the base activity is created.
        payJoin = getIntent().getStringExtra("payJoin");

        //从学技巧详情页进入且为黑色主题时,使用夜间模式
        if(LearnPreferences.isThemeColorBlack() && TextUtils.equals(payJoin, LearnSkillPlayDialog.TAG)){
            // Clears the global default and forces night mode only on this activity's delegate, so
            // other screens keep their own mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        // Set before super.onCreate and setContentView, so it already holds the intent value while
        // the layout's fragment is being created.
        showType = getIntent().getIntExtra("showType", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_openvip_activity);

        // The transparent status bar plus the layout flags (applied on API 23 and later) draw the
        // content underneath the status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //内容延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));//虚拟按键黑色背景


        // The PayFragment comes from the layout; onKeyDown checks it for null.
        mFragmentPay = (PayFragment) getSupportFragmentManager().findFragmentById(R.id.mFragmentPay);
    }

    public String getPayJoin() {
        return payJoin;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted, and repeats from a held key go to super.
        // Returning true consumes back, so the activity does not finish here; closing is left to
        // quitShowPayConfirmTips(true).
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

        // Event 141 makes the fragment reload its coupon view.
        if(event.getEventId() == 141) {//使用优惠券
            mFragmentPay.mViewMemberCoupon.initData();
        }else if(event.getEventId() == 1080){//支付成功
            mFragmentPay.onPaySuccess();
        }else if(event.getEventId() == 1081){//支付失败
            // On a failure, the cancel toast appears only when the payload is the Integer -2.
            if(event.getData() instanceof Integer) {
                if ((int) event.getData() == -2) {//已取消支付
                    UtilToast.showAlert("已取消支付");
                }
            }
            // On every failure event, if the fragment's flag is set, quitShowPayConfirmTips is
            // called with false; the back-key path passes true.
            if(mFragmentPay.isQuitShowPayConfirmTips) {
                mFragmentPay.quitShowPayConfirmTips(false);
            }
        }
    }
}
