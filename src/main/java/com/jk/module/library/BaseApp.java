/*
 * Keeps the running Application in a static field during onCreate, so static getters can reach the
 * context, and the subclass's id, flavor and variant flag, from anywhere. The server-sent static
 * parameters and the video cache proxy are shared across the process.
 */
package com.jk.module.library;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.jk.module.library.model.BeanStaticParam;

/**
 * Application 基类：提供全局 Context 及应用信息，应用id、渠道、品牌由子类提供
 */
public abstract class BaseApp extends Application {

    private static BaseApp instance;

    /**
     * 服务器下发的全局静态参数
     */
    private static BeanStaticParam staticParam;

    /**
     * 音视频边下边播缓存代理
     */
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters need this first; getApplicationId, getFlavor and isJKSKL called
        // before onCreate would dereference null.
        instance = this;
    }

    /**
     * 应用id（BuildConfig.APPLICATION_ID）
     */
    protected abstract String appId();

    /**
     * 渠道（BuildConfig.FLAVOR）
     */
    protected abstract String appFlavor();

    /**
     * 是否是 jkskl 版本的应用（图标、分享图、会员页等随之不同）
     */
    protected abstract boolean appJKSKL();

    public static Context getContext() {
        return instance;
    }

    public static String getApplicationId() {
        return instance.appId();
    }

    public static String getFlavor() {
        return instance.appFlavor();
    }

    public static boolean isJKSKL() {
        return instance.appJKSKL();
    }

    public static BeanStaticParam getStaticParam() {
        return staticParam;
    }

    public static void setStaticParam(BeanStaticParam param) {
        staticParam = param;
    }

    /**
     * The context is cast to BaseApp through its application context.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        BaseApp app = (BaseApp) context.getApplicationContext();
        // Created on the first request and reused afterwards.
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
