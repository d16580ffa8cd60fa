/*
 * Starts the TTAdSdk ad SDK once per process and then hands out its ad manager. init goes through
 * doInit, which builds a TTAdConfig from the app id and the app name string and passes it to
 * TTAdSdk.init. The static sInit flag stops later calls from initializing again. get returns null
 * until init has been called, so callers must check for null.
 */
package com.jk.module.base.controller;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.storage.BaseDefaultPreferences;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 * <p>
 * 穿山甲广告
 */
public class TTAdManagerHolder {

    private static final String TAG = "TTAdManagerHolder";

    /**
     * Set true as soon as TTAdSdk.init has been called, whether the callback later reports success
     * or fail; nothing resets it.
     */
    private static boolean sInit;

    /**
     * 初始化穿山甲广告
     */
    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    /**
     * 获取穿山甲AdManager
     */
    public static TTAdManager get() {
        // Before init this logs and returns null instead of touching TTAdSdk.
        if (!sInit) {
            NLog.d(TAG, "TTAdSdk is not init, please check.");
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * 初始化
     */
    private static void doInit(Context context, String appId) {
        if (!sInit) {
            // Both callbacks only log; the code and message passed to fail are not kept anywhere.
            TTAdSdk.init(context, buildConfig(context, appId), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    NLog.d(TAG, "穿山甲初始化成功");
                }

                @Override
                public void fail(int i, String s) {
                    NLog.e(TAG, "穿山甲初始化失败[" + i + "]：" + s);
                }
            });

            sInit = true;
        }
    }

    /**
     * The custom controller keeps the SDK from using location and phone state and the package
     * list. It leaves the Android ID decision to the default implementation, and supplies the MAC
     * address from Common.getMac and the OAID saved in BaseDefaultPreferences.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .appName(context.getString(R.string.app_name))
                .debug(false)  //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .supportMultiProcess(false)  //是否允许多进程
                .directDownloadNetworkType(4, 5, 6)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return super.isCanUseAndroidId();
                    }

                    @Override
                    public String getMacAddress() {
                        return Common.getMac();
                    }

                    @Override
                    public boolean alist() {
                        return false;//true是允许SDK主动使用旁路获取的包列表信息，false禁止
                    }

                    @Override
                    public String getDevOaid() {
                        return BaseDefaultPreferences.getOaid();
                    }
                })
                .build();
    }

}
