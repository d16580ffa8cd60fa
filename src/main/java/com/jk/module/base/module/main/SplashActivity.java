/*
 * Decides what the app shows at launch, then hands off to the main screen or a city picker.
 * onCreate first checks protocol agreement. Users who have agreed, and users with a stored id, go
 * to start(); new users see the protocol dialog, whose confirm path runs push and device setup in
 * agreeOkAndInit instead of start(). start() chooses between an immediate jump, a self-hosted
 * image splash and a CSJ SDK splash ad. Apart from declining the protocol, which finishes the
 * activity, these routes lead through timers, button clicks or SDK callbacks to jumpToMain, which
 * ends the activity.
 */
package com.jk.module.base.module.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.jpush.TagAliasOperatorHelper;
import com.jk.module.base.module.login.ProtocolDialog;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.uploadDeviceResponse;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanUserAdvertising;
import com.jk.module.library.model.BeanUserInfo;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status and navigation bars for the splash; with the immersive flag they stay
        // hidden until the user swipes in from an edge.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        if (DefaultPreferences.isAgreeProtocol()) {
            start();
        } else {
            // 已登录成功的老用户 默认同意; 新用户才需要用户手动勾选同意
            if (TextUtils.isEmpty(DefaultPreferences.getUserId())) {
                showProtocolDialog(false);
            } else {
                // Persisting the agreement means later launches take the first branch without
                // checking the user id again.
                DefaultPreferences.setAgreeProtocol(true);
                start();
            }
        }
    }

    /**
     * Chooses the splash variant in priority order: isNiuBi or isCreateTimeWithinHour(12) skips
     * ads entirely; a cached per-user setting can disable the splash; if
     * isCreateTimeWithinHour(getAdSplashHour()) holds, the self-hosted image is used; otherwise
     * the SDK ad is loaded. For example, with getAdSplashHour() at 24, a case where the 12-hour
     * check fails but the 24-hour check passes gets the image splash.
     */
    private void start() {
        SendApiController.getInstance().init();
        if (UserPreferences.isNiuBi() || UserPreferences.isCreateTimeWithinHour(12)) {
            // No layout is set on this path, so the window shows only its theme background for the
            // 200 ms before the jump.
            new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 200);
        } else {
            {
                // The cached object is keyed by "FeedbackReplyExtraBtn" plus the
                // disableAdvertising key; a missing entry yields null and falls through to the ad
                // branches.
                BeanUserAdvertising beanUserAd = (BeanUserAdvertising) ACache.getInstanceUser().getAsObject("FeedbackReplyExtraBtn" + JKUtils.FeedBackExtraBtn.disableAdvertising.getKey());
                if (beanUserAd != null && beanUserAd.isDisableSplash()) {
                    NLog.d(TAG, "用户是否禁用广告 >>>> " + beanUserAd);
                    new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 800);
                    return;
                }
            }
            if (UserPreferences.isCreateTimeWithinHour(BeanStaticParam.get().getAdSplashHour())) {
                String adUrl = BeanStaticParam.getSplashAdImageUrl();
                // With no image URL configured, the user moves on after 800 ms rather than falling
                // back to the SDK ad.
                if (TextUtils.isEmpty(adUrl)) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 800);
                } else {
                    setContentView(R.layout.activity_splash);
                    GlideUtil.show(findViewById(R.id.splash_container), adUrl, R.mipmap.bg_splash);
                    AppCompatButton btn_jump = findViewById(R.id.btn_jump);
                    if (btn_jump != null) {
                        btn_jump.setOnClickListener(v -> jumpToMain());
                    }
                    // The timer is not cancelled when the skip button is pressed; the isFinishing
                    // check in jumpToMain turns the later call into a no-op.
                    new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 3000);
                }
            } else {
                // The ad layout must be set before loadSplashAd, because the render callback looks
                // up splash_container in it.
                setContentView(R.layout.activity_splash_ad);
                loadSplashAd();
            }
        }
    }

    /**
     * Performs the navigation once: the first call starts the next screen and finishes, and any
     * later call from a timer, button or SDK callback returns at the isFinishing check.
     */
    private void jumpToMain() {
        if (isFinishing()) return;
        String cityChoose = LearnPreferences.getCityChoose();
        if (TextUtils.isEmpty(cityChoose)) {
            // The flag is cleared before the picker starts, so only the first launch without a
            // chosen city opens it; later launches without a city go straight to the main intent.
            if (DefaultPreferences.isFirstInitChooseCity()) {
                DefaultPreferences.setFirstInitChooseCity(false);
                InitPickActivity.start(0);
            } else {
                startActivity(JKUtils.getMainIntent());
            }
        } else {
            startActivity(JKUtils.getMainIntent());
        }
        finish();
    }

    /**
     * Two-stage refusal: cancelling the full dialog reopens it in simple form, and cancelling the
     * simple form closes the activity without navigating anywhere.
     */
    private void showProtocolDialog(boolean isShowSimple) {
        ProtocolDialog dialog = new ProtocolDialog(this);
        dialog.setOnClickCancel(v -> {
            if (dialog.isShowSimple()) {
                finish();
            } else {
                showProtocolDialog(true);
            }
        });
        dialog.setOnClickConfirm(v -> {
            //同意
            DefaultPreferences.setAgreeProtocol(true);
            agreeOkAndInit();
        });
        dialog.show(isShowSimple);
    }

    /**
     * 用户同意 开始初始化内容
     * 初始化如下：
     * 1.JPush 极光推送
     * 2.jk_static_param 获取静态类参数
     */
    private void agreeOkAndInit() {
        // 获取静态类参数
        SendApiController.getInstance().getStaticParam();
        // 极光推送
        JPushInterface.setDebugMode(BuildConfig.Dev);
        // Push starts only after the user agrees on this path; the call below limits delivery to
        // the 8 to 23 hour window.
        JPushInterface.init(this);
        //设置极光的推送时间
        JPushInterface.setPushTime(
                getApplicationContext(),
                null,
                8,
                23);

        //设置极光推送alias
        String userId = DefaultPreferences.getUserId();
        // A stored id lets the alias be set and navigation proceed without waiting for the device
        // upload. The upload still runs, and its later jumpToMain returns early because the
        // activity is already finishing.
        if (!TextUtils.isEmpty(userId)) {
            TagAliasOperatorHelper.getInstance().setAlias(BaseApp.getContext(), userId);
            jumpToMain();
        }
        //上传设备数据，成功后保存返回的用户信息
        AsyncTaskManager.getInstance(BaseApp.getContext())
                .request(1, new OnDataListener() {
                    @Override
                    public Object doInBackground(int requestCode, String id) throws HttpException {
                        // Runs through AsyncTaskManager; request code 1 is not checked in the
                        // callbacks.
                        return ApiBase.uploadDevice();
                    }

                    @Override
                    public void onSuccess(int requestCode, Object obj) {
                        uploadDeviceResponse resp = (uploadDeviceResponse) obj;
                        // The returned id replaces the stored user id and becomes the push alias;
                        // on an unsuccessful response nothing is stored, but the user still moves
                        // on.
                        if (resp.isSucc()) {
                            BeanUserInfo user = resp.getData();
                            DefaultPreferences.setUserId(user.getId_());
                            UserPreferences.setUserInfo(user);
                            //设置极光推送别名
                            TagAliasOperatorHelper.getInstance().setAlias(BaseApp.getContext(), user.getId_());
                        }
                        jumpToMain();
                    }

                    @Override
                    public void onFailure(int requestCode, int errorCode, Object msg) {
                        // Upload errors are not shown, so a network failure does not block the
                        // splash.
                        jumpToMain();
                    }
                });
    }

    /**
     * Requests a CSJ splash ad sized to the screen width by the screen height less
     * Common.getPixels(96), then waits for SDK callbacks. Each failure callback, and a successful
     * render that cannot be attached, calls jumpToMain.
     */
    private void loadSplashAd() {
        String codeId = getString(R.string.csj_code_id_splash);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(getResources().getDisplayMetrics().widthPixels, Common.getScreenHeightPixels(getWindowManager()) - Common.getPixels(96))
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative adNative = adManager.createAdNative(this);
        // The final argument, 3501, is the load timeout in milliseconds; once it expires the SDK
        // reports through the failure callbacks and the user moves on.
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
                // Load success only logs; the ad view is attached later, in onSplashRenderSuccess.
                NLog.i(TAG, ">>>> 闪屏页广告-请求成功");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                NLog.w(TAG, ">>>> 广告物料或素材加载失败或超时回调：" + csjAdError.getMsg());
                jumpToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                NLog.i(TAG, ">>>> 闪屏页广告-渲染成功");
                if (csjSplashAd == null) {
                    jumpToMain();
                    return;
                }
                View splashView = csjSplashAd.getSplashView();
                FrameLayout splashContainer = findViewById(R.id.splash_container);
                // If the activity is already finishing, for example after another path navigated,
                // the ad is not attached, and the jumpToMain below returns early.
                if (splashView != null && splashContainer != null && !isFinishing()) {
                    csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                            NLog.d(TAG, ">>>> 闪屏页广告-展示回调");
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                            NLog.d(TAG, ">>>> 闪屏页广告-点击回调");
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                            NLog.d(TAG, ">>>> 闪屏页广告-跳过或倒计时结束回调");
                            // Once the ad is attached, skip or countdown end is the only way it
                            // moves on to the next screen.
                            jumpToMain();
                        }
                    });

                    // Clearing first leaves the ad view as the container's only child.
                    splashContainer.removeAllViews();
                    splashContainer.addView(splashView);
                } else {
                    jumpToMain();
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                NLog.w(TAG, ">>>> 广告渲染失败或超时回调：" + csjAdError.getMsg());
                jumpToMain();
            }
        }, 3501);
    }

}
