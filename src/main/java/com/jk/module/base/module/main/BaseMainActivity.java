/*
 * Serves as the base for the app's main screen. On creation it registers for EventBus events, may
 * upload the device OAID, caches the status bar height and starts a chain of startup prompts. For
 * a logged-in user the chain runs the coupon offer, then the version update check, then the
 * question-bank update, then the notification permission request. Each step either shows its own
 * dialog and stops there, or hands on to a later step; network failures jump straight to the
 * permission request. Subclasses supply jumpNavigateOpenVip.
 */
package com.jk.module.base.module.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationBarView;
import com.jk.module.base.R;
import com.jk.module.base.controller.BankUpdateController;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.bank.DialogUpdateDB;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.module.member.coupon.CouponReceiveDialog;
import com.jk.module.base.storage.ACacheKey;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.http.response.VersionResponse;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMainActivity extends AppCompatActivity {
    /**
     * Passed to OpenVipActivity.start when the coupon dialog leads to the VIP screen.
     */
    public static final String TAG_Center = "MainActivity_Center";
    public final static String TAG_HOME = "HomeFragment";
    /**
     * Main-looper handler used for the delayed startup requests and for re-arming the double-back
     * exit.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays true for 2000 ms after the first back press.
     */
    private boolean isQuit = false;
    private BaseMainActivity mContext;
    public NavigationBarView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        getWindow().setNavigationBarColor(getResources().getColor(R.color.default_div, null));

        /// 上传OAID
        if (!TextUtils.isEmpty(DefaultPreferences.getUserId()) && !DefaultPreferences.isUploadOaid()) {
            // Runs only when a user id exists and the OAID is not yet recorded as uploaded; the
            // callback passes the id on to the API controller.
            UMConfigure.getOaid(this, (oaid) -> {
                SendApiController.getInstance().uploadDeviceOaid(oaid);
            });
        }
        // The guard avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showLoginDialog();

        //获取状态栏高度
        int statusBarHeights = DefaultPreferences.getStatusBarHeights(false);
        // A cached value of 0 means the height was never measured. The 500 ms delay lets the
        // window lay out, after which the visible frame's top equals the status bar height. A 0
        // result is not stored, so the next launch tries again.
        if (statusBarHeights == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                View decorView = getWindow().getDecorView();
                decorView.buildDrawingCache();
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                decorView.destroyDrawingCache();
                if (statusBarHeight > 0) {
                    DefaultPreferences.setStatusBarHeights(statusBarHeight);
                }
            }, 500);
        }
    }


    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void showCheckUpdateDBTips() {
        runOnUiThread(() -> {
            PLDialogLoadTxt.dismiss(this);
            new DialogSucc(this, "已经最新题库了", "快去刷题吧~").show();
        });
    }

    //登录或更新对话框
    private void showLoginDialog() {
        // Logged-in users enter the prompt chain. Logged-out users may get the login dialog
        // instead, and each early return below ends startup prompting entirely.
        if (!UserPreferences.isUnLogin()) {
            getCoupon();
        } else {
            if (BaseApp.isJKSKL() && UserPreferences.isCoach())
                return;
            if (JKUtils.isJumpToV2Activity())
                return;
            if (!HttpUtils.isNetworkConnected(mContext, true))
                return;
            LoginWeixinDialog.start("并检查题库更新", false);
        }
    }


    //获取优惠券
    private void getCoupon() {
        //jkskl 不获取优惠券
        if (BaseApp.isJKSKL()) {
            getVersionUpdate();
            return;
        }

        // 有牛币或教练
        if (UserPreferences.isNiuBi() || UserPreferences.isCoach()) {
            getVersionUpdate();
            return;
        }

        //已领取的优惠券仍在有效期内
        Object receiveObj = ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_1);
        // Remains true only when no earlier coupon is cached for this user.
        boolean isFirstReceiveCoupon = true;
        if (receiveObj != null) {
            BeanCoupon receive = (BeanCoupon) receiveObj;
            isFirstReceiveCoupon = false;
            // The factor 60*1000 turns valid_time_ from minutes into milliseconds. The expiry
            // moment minus now gives the remaining milliseconds, which are then divided into
            // seconds. For example, with 60 minutes validity and receipt 30 minutes ago: 3,600,000
            // − 1,800,000 = 1,800,000 ms, or 1800 s. That is still positive, so no new coupon is
            // fetched.
            long receiveVaildTime = (int) (receive.getValid_time_() * 60 * 1000 + receive.getReceiveTime() - System.currentTimeMillis()) / 1000;
            if (receiveVaildTime > 0) {
                getVersionUpdate();
                return;
            }
        }

        //注册24小时内，且下单未超过2小时，不推送
        if (UserPreferences.isCreateTimeWithinHour(24)
                && !UserPreferences.isOrderPreTimeExceed2Hour()) {
            getVersionUpdate();
            return;
        }

        //72小时内只推一次，
        if (!isFirstReceiveCoupon && UserPreferences.isCreateTimeWithinHour(72)) {
            getVersionUpdate();
            return;
        }

        //获取优惠券
        boolean finalIsFirstReceiveCoupon = isFirstReceiveCoupon;
        // The request is delayed 1 s. The flag sent to the server is true when a coupon was
        // received before.
        mHandler.postDelayed(() -> AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String action) throws HttpException {
                return ApiBase.getCoupon(!finalIsFirstReceiveCoupon);
            }

            @Override
            public void onSuccess(int requestCode, Object obj) {
                GetCouponResponse response = (GetCouponResponse) obj;
                if (response.isSucc()) {
                    // Does nothing further if the activity is gone or closing; in that case the
                    // chain stops here.
                    if (mContext == null || mContext.isFinishing())
                        return;
                    ArrayList<BeanCoupon> couponList = response.getData();
                    if (couponList == null || couponList.size() < 1) {
                        getVersionUpdate();
                        return;
                    }
                    runOnUiThread(() -> {
                        // Showing the coupon dialog ends the chain. Its callback opens the VIP
                        // screen directly when courses are enabled, or otherwise through the
                        // subclass's navigation.
                        CouponReceiveDialog couponDialog = new CouponReceiveDialog(mContext, couponList,
                                finalIsFirstReceiveCoupon,
                                dialog -> {
                                    if (BeanStaticParam.isEnableCourse()) {
                                        OpenVipActivity.start(TAG_Center);
                                    } else {
                                        jumpNavigateOpenVip();
                                    }
                                });
                        couponDialog.show();
                    });
                } else {
                    getVersionUpdate();
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object obj) {
                // A failed coupon request skips both the version check and the bank check.
                checkPermission();
            }
        }), 1000);
    }

    //获取服务器版本信息
    private void getVersionUpdate() {
        //1.不需要更新
        if (BeanStaticParam.get().getLastVersionCode() <= Common.thisVersionCode()) {
            getDBUpdate();
            return;
        }

        //2.注册6小时内不检测
        if (UserPreferences.isCreateTimeWithinHour(6)) {
            checkPermission();
            return;
        }

        //3.是否需要拉取版本信息
        if (!DefaultPreferences.isNeedGetVersion()) {
            getDBUpdate();
            return;
        }

        mHandler.postDelayed(() -> AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String action) throws HttpException {
                return ApiBase.checkAppUpdate();
            }

            @Override
            public void onSuccess(int requestCode, Object obj) {
                // The time is stored on every server reply, successful or not.
                DefaultPreferences.setHomeGetVersionTime();
                VersionResponse response = (VersionResponse) obj;
                if (response.isSucc()) {
                    runOnUiThread(() -> {
                        // Showing the update dialog ends the chain, so the bank check and the
                        // permission request are not reached.
                        UpdateDialog dialog = new UpdateDialog(mContext, response.getData(), false);
                        dialog.show();
                    });
                } else {
                    getDBUpdate();
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object obj) {
                checkPermission();
            }
        }), 750);
    }

    //数据库更新
    private void getDBUpdate() {

        // Coaches skip the bank check. So do JKSKL builds that jump to the V2 activity.
        if (UserPreferences.isCoach()) {
            checkPermission();
            return;
        } else {
            if (BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity()) {
                checkPermission();
                return;
            }
        }

        //是否需要检查题库更新
        if (!DefaultPreferences.isNeedGetDBUpdate()) {
            checkPermission();
            return;
        }

        // 题库更新
        BankUpdateController controller = BankUpdateController.getInstance();
        // The listener is set before start(), so it is in place when the controller reports. Each
        // of its three outcomes either shows the update dialog or continues to the permission
        // request.
        controller.setBankCheckListener(new BankUpdateController.IBankCheckListener() {
            @Override
            public void onNewError(String msg) {
                checkPermission();
            }

            @Override
            public void onNewSucc(String createTime, ArrayList<GetBankNewCountResponse.BeanResult> data) {
                runOnUiThread(() -> {
                    DialogUpdateDB dialog = new DialogUpdateDB(mContext, createTime);
                    dialog.setUpdateTips(data);
                    dialog.setUpdateDBListener(result -> {
                        if (result) {
                            // The time is stored only when the update dialog reports success.
                            DefaultPreferences.setHomeGetDBAnimTime();
                        }
                    });
                    dialog.show();
                });
            }

            @Override
            public void onNewEmpty() {
                checkPermission();
            }
        });
        controller.start(true);
    }

    /**
     * 通知权限检测
     */
    private void checkPermission() {
        // Android 13 (TIRAMISU) introduced POST_NOTIFICATIONS as a runtime permission, so older
        // versions skip this step. The request code is 111, and its result is not handled in this
        // class.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            NLog.e("info", ">>>>>>>>> 提示通知权限 <<<<<<<<<<<");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 111);
            }
        }
    }

    /**
     * Expects the first top-level fragment to be a NavHostFragment and searches its children. It
     * returns the first child whose class is clazz or a supertype of clazz, or null when there are
     * no fragments or no match.
     */
    public Fragment getFragment(Class<?> clazz) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            fragments = ((NavHostFragment) fragments.get(0)).getChildFragmentManager().getFragments();
            if (fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment f = fragments.get(i);
                    if (f.getClass().isAssignableFrom(clazz))
                        return f;
                }
            }
        }
        return null;
    }

    public abstract void jumpNavigateOpenVip();

    //连续点击两次退出
    public void doubleBackLogout() {
        if (isQuit) {
            finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        PLToast.show(mContext, "再点一次退出");
        isQuit = true;
        mHandler.postDelayed(() -> isQuit = false, 2000);
    }

    //EventBUS
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 1002) {
            String layoutTag = (String) event.getData();
            EnumLayoutType.jump(this, layoutTag);
        }
    }
}
