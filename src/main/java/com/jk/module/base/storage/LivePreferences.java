/*
 * Tracks a one-hour countdown for a VIP prompt and a low-message chat flag in the inherited live
 * preference store.
 */
package com.jk.module.base.storage;

import com.jk.module.library.storage.BaseLivePreferences;

public class LivePreferences extends BaseLivePreferences {

    public static int getOpenVIPLastTime() {
        long time = sPref.getLongValue("openVIPLastTime", 0);
        // A missing stamp, or one older than an hour, starts a new window and returns the full
        // 3600 seconds. Otherwise it returns the seconds left; a stamp 1,000 s old gives 2600.
        if (time == 0 || time + 1000 * 60 * 60 < System.currentTimeMillis()) {
            time = System.currentTimeMillis();
            sPref.setLongValue("openVIPLastTime", time);
            return 3600;
        } else {
            return 3600 - (int) ((System.currentTimeMillis() - time) / 1000);
        }
    }


    ///////////////////////直播聊天信息///////////////////////////////////////////////////////////////

    public static void setLowMsg(boolean is) {
        sPref.setBooleanValue("isLowMsg", is);
    }

    public static boolean isLowMsg() {
        return sPref.getBooleanValue("isLowMsg", false);
    }
}
