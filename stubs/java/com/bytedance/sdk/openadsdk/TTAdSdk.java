// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk; served by no registry): shows no ad.
// init succeeds; the ad manager's loads report that there is no ad, so that the app's flow goes on.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        adManager = new NoAdManager();
        callback.success();
    }

    /**
     * Settings such as personalised ads change nothing where no ad is shown.
     */
    public static void updateAdConfig(TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
