/*
 * Exposes app-wide settings as static getters and setters over one shared instance, sPref, which
 * reads and writes through the BasePreferences helpers. Keys cover login state, protocol consent,
 * device ids, status bar height, temporary storage credentials, developer options and A/B groups.
 * Missing keys fall back to the default passed in each call. Some values are derived on read: the
 * credential expiry is parsed and compared with the clock, the server type is parsed from a
 * string, and A/B groups come from hashing the user id.
 */
package com.jk.module.library.storage;

import android.text.TextUtils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.http.model.BeanOssSecurityToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App 默认偏好设置，与开发者设置页（PreferenceFragment）共用默认存储文件
 */
public class BaseDefaultPreferences extends BasePreferences {

    public static BaseDefaultPreferences sPref = new BaseDefaultPreferences();

    protected BaseDefaultPreferences() {
    }

    @Override
    protected String getFileName() {
        // Package name plus "_preferences" matches the file name that PreferenceManager's default
        // shared preferences use.
        return BaseApp.getContext().getPackageName() + "_preferences";
    }

    ///////////////////////用户///////////////////////////////////////////////////////////////

    public static String getUserId() {
        return sPref.getStringValue("userId", "");
    }

    public static void setUserId(String userId) {
        sPref.setStringValue("userId", userId);
    }

    public static String getToken() {
        return sPref.getStringValue("token", "");
    }

    public static void setToken(String token) {
        sPref.setStringValue("token", token);
    }

    /**
     * 主动退出登录
     */
    public static boolean isVoluntarilyLogout() {
        return sPref.getBooleanValue("isVoluntarilyLogout", false);
    }

    public static void setVoluntarilyLogout(boolean is) {
        sPref.setBooleanValue("isVoluntarilyLogout", is);
    }

    ///////////////////////隐私协议///////////////////////////////////////////////////////////////

    public static boolean isAgreeProtocol() {
        return sPref.getBooleanValue("isAgreeProtocol", false);
    }

    public static void setAgreeProtocol(boolean isAgree) {
        sPref.setBooleanValue("isAgreeProtocol", isAgree);
    }

    ///////////////////////设备///////////////////////////////////////////////////////////////

    public static boolean isUploadOaid() {
        // Any non-empty stored oaid counts as uploaded; there is no separate flag.
        return !TextUtils.isEmpty(getOaid());
    }

    public static String getOaid() {
        return sPref.getStringValue("oaid", "");
    }

    public static void setOaid(String oaid) {
        sPref.setStringValue("oaid", oaid);
    }

    public static String getDeviceMac() {
        return sPref.getStringValue("deviceMac", "");
    }

    public static void setDeviceMac(String mac) {
        sPref.setStringValue("deviceMac", mac);
    }

    /**
     * 状态栏高度，未记录时取系统的状态栏高度
     */
    public static int getStatusBarHeights() {
        return getStatusBarHeights(true);
    }

    /**
     * @param useSystem 未记录时是否取系统的状态栏高度（否则为0）
     */
    public static int getStatusBarHeights(boolean useSystem) {
        int height = sPref.getIntValue("statusBarHeights", 0);
        // A stored 0 counts as unrecorded. getIdentifier returns 0 when the system has no such
        // dimen, which leaves the result at 0.
        if (height == 0 && useSystem) {
            int resourceId = BaseApp.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = BaseApp.getContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    public static void setStatusBarHeights(int height) {
        sPref.setIntValue("statusBarHeights", height);
    }

    ///////////////////////阿里云OSS///////////////////////////////////////////////////////////////

    public static void setOSS(BeanOssSecurityToken token) {
        // All four credential values go through one editor and one commit, so the expiry is stored
        // together with the keys it belongs to.
        sPref.getEditor()
                .putString("ossAccessKeyId", token.getAccessKeyId())
                .putString("ossAccessKeySecret", token.getAccessKeySecret())
                .putString("ossSecurityToken", token.getSecurityToken())
                .putString("ossExpiration", token.getExpiration())
                .commit();
    }

    public static String getAccessKeyId() {
        return sPref.getStringValue("ossAccessKeyId", "");
    }

    public static String getAccessKeySecret() {
        return sPref.getStringValue("ossAccessKeySecret", "");
    }

    public static String getSecurityToken() {
        return sPref.getStringValue("ossSecurityToken", "");
    }

    /**
     * 授权是否已过期（没有或无法解析时按过期处理），提前5分钟算过期。Expiration 为 UTC 时间，如 2024-01-01T08:00:00Z
     */
    public static boolean isSecurityTokenExpiration() {
        String expiration = sPref.getStringValue("ossExpiration", "");
        if (TextUtils.isEmpty(expiration)) return true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The trailing Z is a literal in the pattern, so the text is read as UTC only because of
        // this time zone. An offset such as +08:00 fails to parse and counts as expired.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(expiration);
            // Example: an expiry at 08:00:00 UTC counts as expired from 07:55:00 UTC on, because
            // 300000 ms are subtracted before the comparison with the current time.
            return date == null || date.getTime() - 5 * 60 * 1000 < System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * 是否使用阿里云默认的OSS域名（每次启动恢复为否）
     */
    public static boolean isUseOssDefaultAliyun() {
        return sPref.getBooleanValue("isUseOssDefaultAliyun", false);
    }

    public static void resetUseOssDefaultAliyun() {
        sPref.setBooleanValue("isUseOssDefaultAliyun", false);
    }

    ///////////////////////开发者设置///////////////////////////////////////////////////////////////

    /**
     * 服务器类型（开发者设置页 pref_server_type）：0 正式，1 测试，2 本地
     */
    public static int getServerType() {
        try {
            // The value is stored as text; anything that is not an integer falls back to 0.
            return Integer.parseInt(sPref.getStringValue("pref_server_type", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 测试支付：下单成功即按支付成功处理。开发者设置页不提供此项
     */
    public static boolean isTestPay() {
        return sPref.getBooleanValue("isTestPay", false);
    }

    /**
     * 支付宝沙箱环境
     */
    public static boolean isTestZFBSandbox() {
        return sPref.getBooleanValue("dev_pref_test_zfb_sandbox", false);
    }

    ///////////////////////AB用户测试///////////////////////////////////////////////////////////////

    public static boolean isABUser_3_A() {
        return isABUserA("3");
    }

    public static boolean isABUser_4_A() {
        return isABUserA("4");
    }

    /**
     * 按用户id分组，同一用户在同一实验中的分组不变；无用户id时为B组
     */
    private static boolean isABUserA(String test) {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) return false;
        // The lowest bit of the hash picks the group, and this also works for negative hashes. For
        // user "42", "42_3" hashes to 1600178, which is even, so that user is in group A for test
        // 3. "42_4" hashes to 1600179, which is odd, so the same user is in group B for test 4.
        return ((userId + "_" + test).hashCode() & 1) == 0;
    }
}
