/*
 * Static accessors over the inherited sPref store for app-wide flags: protocol consent, push alias
 * and registration values, an oaid string, the first city-choice flag, developer toggles and three
 * throttling timestamps. Each timestamp pair works the same way: a setter writes the current time,
 * and a check later reports whether a fixed interval has passed since then. Writing 0 makes the
 * next check pass at once. clear resets only a chosen subset of keys; the feedback unread count
 * and the dev_pref toggles are left as they are.
 */
package jk.together.storage;

import android.text.TextUtils;

import com.jk.module.library.storage.BaseDefaultPreferences;

public class DefaultPreferences extends BaseDefaultPreferences {

    /**
     * Puts each listed key back to its first-run value: the three timestamps go to 0, so every
     * interval check passes immediately, and the city flag goes to true, so isFirstInitChooseCity
     * reports true again.
     */
    public static void clear() {
        DefaultPreferences.setAgreeProtocol(false);
        DefaultPreferences.setOaid("");
        DefaultPreferences.cleanHomeGetDBAnimTime();
        DefaultPreferences.cleanHomeGetVersionTime();
        DefaultPreferences.cleanGetFeedbackTime();
        DefaultPreferences.setFirstInitChooseCity(true);
        DefaultPreferences.setJPushAliasStatus(false);
        DefaultPreferences.setJPushRegistrationId("");
        DefaultPreferences.setJPushThirdToken("");
    }

    public static boolean isAgreeProtocol() {
        return sPref.getBooleanValue("isAgreeProtocol", false);
    }

    public static void setAgreeProtocol(boolean isAgree) {
        sPref.setBooleanValue("isAgreeProtocol", isAgree);
    }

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

    public static boolean isDefaultAlipay() {
        return sPref.getBooleanValue("dev_pref_is_default_alipay", false);
    }

    public static void setDefaultAlipay(boolean isDefaultAlipay) {
        sPref.setBooleanValue("dev_pref_is_default_alipay", isDefaultAlipay);
    }

    /**
     * Derived rather than stored: true once setOaid saved any non-empty string, false again after
     * setOaid("") as done in clear.
     */
    public static boolean isUploadOaid() {
        return !TextUtils.isEmpty(sPref.getStringValue("oaid", ""));
    }

    public static void setOaid(String oaid) {
        sPref.setStringValue("oaid", oaid);
    }

    public static String getOaid() {
        return sPref.getStringValue("oaid", "");
    }

    public static void setHomeGetDBAnimTime() {
        sPref.setLongValue("homeGetDBAnimTime", System.currentTimeMillis());
    }

    public static void cleanHomeGetDBAnimTime() {
        sPref.setLongValue("homeGetDBAnimTime", 0);
    }

    /**
     * True when more than two hours (7,200,000 ms) have passed since setHomeGetDBAnimTime; with
     * the default or cleared 0 the difference is the whole current epoch time, so the result is
     * true.
     */
    public static boolean isShowHomeGetDBAnim() {
        long time = sPref.getLongValue("homeGetDBAnimTime", 0);
        return System.currentTimeMillis() - time > 2 * 60 * 60 * 1000;
    }

    public static void setHomeGetVersionTime() {
        sPref.setLongValue("homeGetVersionTime", System.currentTimeMillis());
    }

    public static void cleanHomeGetVersionTime() {
        sPref.setLongValue("homeGetVersionTime", 0);
    }

    /**
     * Same pattern with a five-hour window: 5 * 60 * 60 * 1000 = 18,000,000 ms, which is computed
     * in int and fits without overflow.
     */
    public static boolean isNeedGetVersion() {
        long time = sPref.getLongValue("homeGetVersionTime", 0);
        return System.currentTimeMillis() - time > 5 * 60 * 60 * 1000;
    }

    /**
     * Ten-minute window of 600,000 ms, measured from setGetFeedbackTime; the key is spelled with a
     * capital G, so use these methods rather than the raw string.
     */
    public static boolean isNeedGetFeedback() {
        long time = sPref.getLongValue("GetFeedbackTime", 0);
        return System.currentTimeMillis() - time > 10 * 60 * 1000;
    }

    public static void setGetFeedbackTime() {
        sPref.setLongValue("GetFeedbackTime", System.currentTimeMillis());
    }

    public static void cleanGetFeedbackTime() {
        sPref.setLongValue("GetFeedbackTime", 0);
    }

    public static void setFeedbackUnreadCount(int count) {
        sPref.setIntValue("FeedbackUnreadCount", count);
    }

    public static int getFeedbackUnreadCount() {
        return sPref.getIntValue("FeedbackUnreadCount", 0);
    }

    /**
     * Defaults to true, so a fresh store reports first init until false is written.
     */
    public static boolean isFirstInitChooseCity() {
        return sPref.getBooleanValue("isFirstInitChooseCity", true);
    }

    public static void setFirstInitChooseCity(boolean isFirstInit) {
        sPref.setBooleanValue("isFirstInitChooseCity", isFirstInit);
    }

    /**
     * Read-only in this class; false until the dev_pref_learn_show_id key holds true.
     */
    public static boolean isShowQuestionId() {
        return sPref.getBooleanValue("dev_pref_learn_show_id", false);
    }

    public static boolean isExamChartTestScore() {
        return sPref.getBooleanValue("dev_pref_test_exam_chart", false);
    }
}
