/*
 * Runs the app's launch screen: it gates on protocol consent, starts a startup option request,
 * decides whether to show a splash ad, then hands off to the subclass's jumpToMain. Consent
 * already given, or a stored user id, leads to startInit. Otherwise a protocol dialog runs
 * agreeOkAndInit, which skips ads entirely. startInit measures the startup request time, and
 * startJump picks one of three ways out: leave at once, show a cached image ad, or load a rendered
 * SDK ad. Two main-looper handlers, an 8 s ad fallback and a delayed jump, are shared state that
 * every exit through jump() clears first.
 */
package com.jk.module.base.module.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import cn.jiguang.api.utils.JCollectionAuth;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.jpush.TagAliasOperatorHelper;
import com.jk.module.base.module.login.ProtocolDialog;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.ApiBase2;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetOption2Response;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanUserAdvertising;
import com.jk.module.library.model.BeanUserInfo;

/**
 * @description 开屏页
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    private static final String TAG = "BaseSplashActivity";

    /**
     * Fallback for the SDK ad path only. It is posted in loadSplashAd and removed on ad show, ad
     * click or any jump.
     */
    private final Runnable runnableAdTimeout = () -> {
        NLog.e(TAG, ">>>> 8秒了广告还没结束，自动跳转至首页");
        jump();
    };

    /**
     * Non-null only while the 8 s fallback is pending. removeAdTimeout nulls it again, so its null
     * check tells whether anything is left to cancel.
     */
    private Handler adTimeoutHandler;

    /**
     * Holds the single pending delayed jump. Clearing it in jump() stops a jump that has already
     * happened from being repeated when the post fires.
     */
    private final Handler delayedJumpHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全面屏去除虚拟按键
        getWindow().getDecorView().setSystemUiVisibility(
                //全屏
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        //隐藏导航栏
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
        if (DefaultPreferences.isAgreeProtocol()) {
            startInit();
        } else {
            // 有登录记录则直接同意并进入
            if (!TextUtils.isEmpty(DefaultPreferences.getUserId())) {
                // A stored user id is taken as earlier consent, so the flag is saved and the
                // dialog is never shown.
                DefaultPreferences.setAgreeProtocol(true);
                startInit();
            } else {
                // 未登录过，弹框提示用户同意协议
                showProtocolDialog(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps the 8 s fallback and any delayed jump from firing after the activity is gone.
        removeAdTimeout();
        delayedJumpHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startInit() {
        // Taken before any request, so the request time can later be deducted from the splash
        // display time.
        long beginTime = System.currentTimeMillis();
        String userId = DefaultPreferences.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // 设置激光推送的别名
            TagAliasOperatorHelper.getInstance().setAlias(BaseApp.getContext(), userId);
        }
        // 动态域名每次启动都恢复成默认状态，有动态域名时再动态使用
        DefaultPreferences.resetUseOssDefaultAliyun();
        // Without a network no option request or ad is attempted, and the app goes straight on.
        boolean hasNetwork = HttpUtils.isNetworkConnected(this, true);
        if (hasNetwork) {
            if (BaseApp.isJKSKL()) {
                // This branch waits for the option callback. A first element of 0 skips the
                // splash, and any other value continues with the time spent waiting.
                SendApiController.getInstance().getOption(userId, response -> {
                    if ((int) response[0] == 0) {
                        jump();
                    } else {
                        long castMs = System.currentTimeMillis() - beginTime;
                        startJump(castMs);
                    }
                });
            } else {
                // Here the request is fired without a callback, so castMs is close to zero and the
                // full splash time applies.
                SendApiController.getInstance().getOption(userId, null);
                long castMs = System.currentTimeMillis() - beginTime;
                startJump(castMs);
            }
        } else {
            jump();
        }
    }

    private void startJump(long castMs) {
        // Ads are considered only when isNiuBi is false and isCreateTimeWithinHour(12) is false;
        // otherwise the app jumps immediately.
        if (!UserPreferences.isNiuBi() && !UserPreferences.isCreateTimeWithinHour(12)) {
            // 用户是否禁用了启动广告
            BeanUserAdvertising beanUserAdvertising = (BeanUserAdvertising) ACache.getInstanceUser().getAsObject("FeedbackReplyExtraBtn" + JKUtils.FeedBackExtraBtn.disableAdvertising.getKey());
            if (beanUserAdvertising != null && beanUserAdvertising.isDisableSplash()) {
                NLog.d(TAG, "用户是否禁用广告 >>>> " + beanUserAdvertising);
                delayedJump(castMs, 800);
                return;
            }
            // 注册时间在配置的小时数内则展示图片广告，否则加载穿山甲广告
            if (UserPreferences.isCreateTimeWithinHour(BeanStaticParam.get().getAdSplashHour())) {
                String url = BeanStaticParam.getSplashAdImageUrl();
                if (TextUtils.isEmpty(url)) {
                    // 需展示广告，但是广告链接为空
                    delayedJump(castMs, 800);
                } else {
                    // The layout is only set here or before the SDK ad, so the other exits never
                    // inflate a splash view.
                    setContentView(R.layout.activity_splash);
                    GlideUtil.show((AppCompatImageView) findViewById(R.id.splash_container), url, R.mipmap.bg_splash);
                    AppCompatButton appCompatButton = findViewById(R.id.btn_jump);
                    if (appCompatButton != null) {
                        appCompatButton.setOnClickListener(view -> jump());
                    }
                    // The 3000 ms includes the time already spent on startup requests. btn_jump
                    // leaves early, and this delayed jump is then cancelled.
                    delayedJump(castMs, 3000);
                }
            } else {
                setContentView(R.layout.activity_splash_ad);
                loadSplashAd();
            }
        } else {
            jump();
        }
    }

    private void delayedJump(long castMs, long delayedMillis) {
        NLog.d("http", "接口消耗时长：" + castMs + "秒");
        // For example, castMs 500 with delayedMillis 3000 is not above 2800, so the jump is posted
        // 2500 ms later. castMs 2900 is above 2800, so it jumps now instead of flashing the screen
        // for under 200 ms.
        if (castMs > delayedMillis - 200) {
            jump();
        } else {
            delayedJumpHandler.postDelayed(this::jump, delayedMillis - castMs);
        }
    }

    private void jump() {
        // Every exit, from a timer, the skip button or an ad callback, goes through here. Clearing
        // both timers first keeps a later timer from calling jumpToMain a second time.
        removeAdTimeout();
        delayedJumpHandler.removeCallbacksAndMessages(null);
        jump(false, null);
    }

    private void jump(boolean isChangeProtocol, BeanUserInfo userInfo) {
        // 保存手机的状态栏高度，若沉浸式会用到
        if (DefaultPreferences.getStatusBarHeights(false) == 0) {
            // getIdentifier returns 0 when the platform has no such dimen, and then nothing is
            // saved.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                DefaultPreferences.setStatusBarHeights(getResources().getDimensionPixelSize(resourceId));
            }
        }
        jumpToMain(isChangeProtocol, userInfo);
    }

    /**
     * 协议对话框
     *
     * @param isShowSimple true 建议-不同意-二次提示时显示简化的内容
     */
    private void showProtocolDialog(boolean isShowSimple) {
        // The first cancel reopens the dialog in its simple form, and a cancel there finishes the
        // activity. Confirm stores consent and continues without the ad path.
        ProtocolDialog protocolDialog = new ProtocolDialog(this);
        protocolDialog.setOnClickCancel(view -> {
            if (protocolDialog.isShowSimple()) {
                finish();
            } else {
                showProtocolDialog(true);
            }
        });
        protocolDialog.setOnClickConfirm(view -> {
            DefaultPreferences.setAgreeProtocol(true);
            agreeOkAndInit();
        });
        protocolDialog.start(isShowSimple);
    }

    public void agreeOkAndInit() {
        // Push data collection is authorised only after consent, on this path.
        JCollectionAuth.setAuth(this, true);
        // All outcomes end in jump(true, ...), so the subclass always learns that consent was just
        // given. Only a full response with user info passes a user.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String url) throws HttpException {
                return ApiBase2.getOption(DefaultPreferences.getUserId(), false, 0, 0);
            }

            @Override
            public void onSuccess(int requestCode, Object obj) {
                GetOption2Response response = (GetOption2Response) obj;
                if (response.isSucc()) {
                    GetOption2Response.BeanResult result = response.getData();
                    if (result != null) {
                        BeanUserInfo beanUserInfo = result.getUserInfo();
                        // The id, profile and isNiuBi flag are stored before the jump, so the
                        // subclass sees the saved user.
                        if (beanUserInfo != null) {
                            // 保存用户账号
                            DefaultPreferences.setUserId(beanUserInfo.getId_());
                            // 保存用户个人信息
                            UserPreferences.setUserInfo(beanUserInfo);
                            // 有牛币吗
                            UserPreferences.setNiuBi(beanUserInfo.getId_(), response.getData().getUserNiubi());
                            // 更改成功则设置激光推送的别名
                            TagAliasOperatorHelper.getInstance().setAlias(BaseApp.getContext(), beanUserInfo.getId_());
                            jump(true, beanUserInfo);
                        } else {
                            jump(true, null);
                        }
                    } else {
                        jump(true, null);
                    }
                } else {
                    jump(true, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int stateCode, Object obj) {
                jump(true, null);
            }
        });
    }

    /**
     * isChangeProtocol is true only on the consent path. userInfo is non-null only when that
     * path's request returned a user.
     */
    public abstract void jumpToMain(boolean isChangeProtocol, BeanUserInfo userInfo);

    /**
     * 取消广告倒计时
     */
    private void removeAdTimeout() {
        // The null check makes repeated calls harmless, since several callbacks and jump() may
        // each call this.
        if (adTimeoutHandler != null) {
            NLog.e(TAG, ">>>> removeAdTimeout()");
            adTimeoutHandler.removeCallbacks(runnableAdTimeout);
            adTimeoutHandler = null;
        }
    }

    /**
     * 加载穿山甲广告
     */
    private void loadSplashAd() {
        NLog.d(TAG, ">>>> loadSplashAd()");
        // 开启开屏广告超时处理，8s后自动跳转
        adTimeoutHandler = new Handler(Looper.getMainLooper());
        adTimeoutHandler.postDelayed(runnableAdTimeout, 8000);
        // The requested image is full screen width, and screen height minus Common.getPixels(96).
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getString(R.string.csj_code_id_splash))
                .setImageAcceptedSize(getResources().getDisplayMetrics().widthPixels, Common.getScreenHeightPixels(getWindowManager()) - Common.getPixels(96))
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // The trailing 4000 is passed to the SDK's load call. Each failure callback jumps, and
        // only a successful render shows the ad.
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
                // 开屏广告请求成功回调
                NLog.i(TAG, ">>>> 闪屏页广告-请求成功");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // 开屏广告-请求失败或加载超时回调
                NLog.w(TAG, ">>>> 广告物料或素材加载失败或超时回调：" + error.getMsg());
                // A failed load leaves at once, and jump() cancels the 8 s fallback.
                jump();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // 开屏广告-渲染成功回调
                NLog.i(TAG, ">>>> 闪屏页广告-渲染成功");
                if (ad == null) {
                    jump();
                    return;
                }
                View splashView = ad.getSplashView();
                FrameLayout frameLayout = findViewById(R.id.splash_container);
                // 若开屏页activity不再处于前台，则不展示开屏广告，避免一些异常情况
                if (splashView == null || frameLayout == null || isFinishing()) {
                    jump();
                    return;
                }
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        // 开屏广告【展示】回调
                        NLog.d(TAG, ">>>> 闪屏页广告-展示回调");
                        // Once the ad is visible, the fallback is dropped, so the ad's own close
                        // callback decides when to leave.
                        removeAdTimeout();
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        // 开屏广告【点击】回调
                        NLog.d(TAG, ">>>> 闪屏页广告-点击回调");
                        // A click also drops the fallback, so the 8 s timer does not jump while
                        // the ad's click is being handled.
                        removeAdTimeout();
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // 开屏广告【倒计时结束】或【跳过按钮被点击】时回调
                        NLog.d(TAG, ">>>> 闪屏页广告-跳过或倒计时结束回调");
                        // This is the normal exit after the ad was shown, because the fallback has
                        // already been removed by then.
                        jump();
                    }

                });
                // The container is cleared before adding, so only the SDK view remains in it.
                frameLayout.removeAllViews();
                frameLayout.addView(splashView);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // 开屏广告-【渲染】失败或超时回调
                NLog.w(TAG, ">>>> 广告渲染失败或超时回调：" + error.getMsg());
                // A render failure leaves the same way a load failure does.
                jump();
            }
        }, 4000);
    }
}
