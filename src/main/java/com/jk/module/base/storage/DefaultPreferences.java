/*
 * Reads and writes app-level flags, push registration data and timestamps through the inherited
 * sPref store. The throttled requests each use three calls. A set...Time call stamps the current
 * millisecond time. An isNeed... check compares the time elapsed since that stamp with a fixed
 * window. A clean...Time call writes 0, so the next check passes at once. clear() returns a subset
 * of these entries to first-launch values.
 */
package com.jk.module.base.storage;

import com.jk.module.base.R;
import com.jk.module.library.BaseApp;
import com.jk.module.library.storage.BaseDefaultPreferences;

/**
 * 用来存储App启动必要偏好设置
 */
public class DefaultPreferences extends BaseDefaultPreferences {

    /**
     * Resets protocol agreement, OAID, the three throttle stamps, the city-choice flag and push
     * data. The Alipay default, ad-removal time, unread feedback count and developer switches keep
     * their values.
     */
    public static void clear() {
        setAgreeProtocol(false);
        setOaid("");
        cleanHomeGetDBAnimTime();
        cleanHomeGetVersionTime();
        cleanGetFeedbackTime();

        // Writing true makes the city picker appear again, the same as the getter's default on a
        // fresh install.
        setFirstInitChooseCity(true);
        setJPushAliasStatus(false);
        setJPushRegistrationId("");
        setJPushThirdToken("");
    }

    /////////////////////////JPush////////////////////////////////////////////////////////////////////////

    public static boolean isSettingJPushAlias() {
        return sPref.getBooleanValue("isSettingJPushAlias", false);
    }

    public static void setJPushAliasStatus(boolean isSetting) {
        sPref.setBooleanValue("isSettingJPushAlias", isSetting);
    }

    public static void setJPushRegistrationId(String registrationId) {
        sPref.setStringValue("jPushRegistrationId", registrationId);
    }

    public static String getJPushRegistrationId() {
        return sPref.getStringValue("jPushRegistrationId", "");
    }

    public static void setJPushThirdToken(String token) {
        sPref.setStringValue("jPushThirdToken", token);
    }

    public static String getJPushThirdToken() {
        return sPref.getStringValue("jPushThirdToken", "");
    }

    ///////////////////////支付方式 保存是否默认是支付宝///////////////////////////////////////////////////////////////

    public static boolean isDefaultAlipay() {
        return sPref.getBooleanValue("dev_pref_is_default_alipay", false);
    }

    public static void setDefaultAlipay(boolean isDefaultAlipay) {
        sPref.setBooleanValue("dev_pref_is_default_alipay", isDefaultAlipay);
    }

    ///////////////////////home db///////////////////////////////////////////////////////////////

    public static void setHomeGetDBAnimTime() {
        sPref.setLongValue("homeGetDBAnimTime", System.currentTimeMillis());
    }

    public static void cleanHomeGetDBAnimTime() {
        sPref.setLongValue("homeGetDBAnimTime", 0);
    }

    public static boolean isNeedGetDBUpdate() {
        // Despite its name, diff holds the stored timestamp, not a difference.
        long diff = sPref.getLongValue("homeGetDBAnimTime", 0);
        // 8 * 3600 * 1000 = 28,800,000 ms, or 8 hours. A stored 0 makes the difference equal the
        // current epoch time, so the check returns true.
        return System.currentTimeMillis() - diff > 8 * 3600 * 1000;
    }

    ////////主页面请求版本间隔///////////////////////////////////////////////////////////////////////////

    public static void setHomeGetVersionTime() {
        sPref.setLongValue("homeGetVersionTime", System.currentTimeMillis());
    }

    public static void cleanHomeGetVersionTime() {
        sPref.setLongValue("homeGetVersionTime", 0);
    }

    public static boolean isNeedGetVersion() {
        long diff = sPref.getLongValue("homeGetVersionTime", 0);
        // 5 * 3600 * 1000 = 18,000,000 ms, or 5 hours. As with the database check, a stamp of 0
        // always passes.
        return System.currentTimeMillis() - diff > 5 * 3600 * 1000;
    }

    ////////反馈信息请求间隔///////////////////////////////////////////////////////////////////////////

    public static boolean isNeedGetFeedback() {
        long diff = sPref.getLongValue("GetFeedbackTime", 0);
        // 10 * 60 * 1000 = 600,000 ms, or 10 minutes since the last feedback request.
        return System.currentTimeMillis() - diff > 10 * 60 * 1000;
    }

    public static void setGetFeedbackTime() {
        sPref.setLongValue("GetFeedbackTime", System.currentTimeMillis());
    }

    public static void cleanGetFeedbackTime() {
        sPref.setLongValue("GetFeedbackTime", 0);
    }

    ///////////////////////去广告///////////////////////////////////////////////////////////////

    public static void setRemoveADTimeLearnBanner() {
        // Only records the moment; any comparison against it happens in the caller. The getter
        // returns 0 when this was never called.
        sPref.setLongValue("removeADLearnBannerTime", System.currentTimeMillis());
    }

    public static long getRemoveADTimeLearnBanner() {
        return sPref.getLongValue("removeADLearnBannerTime", 0L);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    public static void setFeedbackUnreadCount(int size) {
        sPref.setIntValue("FeedbackUnreadCount", size);
    }

    public static int getFeedbackUnreadCount() {
        return sPref.getIntValue("FeedbackUnreadCount", 0);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    //当前城市是否需要选择
    public static boolean isFirstInitChooseCity() {
        // Defaults to true, so a fresh install asks for a city until the flag is written false.
        return sPref.getBooleanValue("isFirstInitChooseCity", true);
    }

    public static void setFirstInitChooseCity(boolean is) {
        sPref.setBooleanValue("isFirstInitChooseCity", is);
    }

    //是否在练车页面显示当前练车题的id
    public static boolean isTestShowQuestionId() {
        return sPref.getBooleanValue("dev_pref_learn_show_id", false);
    }

    //是否在views.test下的类中使用fill的题目数据
    public static boolean isTestUseData() {
        // The key comes from a string resource rather than a literal, so reading it needs the
        // application context from BaseApp.
        return sPref.getBooleanValue(BaseApp.getContext().getString(R.string.dev_pref_test_data), false);
    }

    //是否出记录开关
    public static boolean isTestRecord() {
        return sPref.getBooleanValue(BaseApp.getContext().getString(R.string.dev_pref_test_record), false);
    }
}
