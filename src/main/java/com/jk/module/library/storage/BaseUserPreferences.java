/*
 * Stores the user's profile in the "user" preferences file through one shared instance and derives
 * login, coach and display-name state from it. Missing keys read as empty strings, and the checks
 * treat empty as absent. clear wipes every key in the file at once.
 */
package com.jk.module.library.storage;

import android.text.TextUtils;

import com.jk.module.library.common.utils.UtilTime;

/**
 * 用户信息存储
 */
public class BaseUserPreferences extends BasePreferences {

    public static BaseUserPreferences sPref = new BaseUserPreferences();

    protected BaseUserPreferences() {
    }

    @Override
    protected String getFileName() {
        return "user";
    }

    public static void clear() {
        // Removes every key in the file, including the WeChat id and coach id, so afterwards
        // isUnLogin is true and isCoach is false.
        sPref.getEditor().clear().commit();
    }

    /**
     * 保存基本信息
     */
    public static void setBaseUser(String name, String phone, String headUrl, String sex) {
        sPref.getEditor()
                .putString("name", name)
                .putString("phone", phone)
                .putString("headUrl", headUrl)
                .putString("sex", sex)
                .commit();
    }

    /**
     * 手机号和微信都没有绑定时为未登录
     */
    public static boolean isUnLogin() {
        // third_wxId has no getter and is read directly, so a user with only a WeChat id does not
        // count as logged out.
        return TextUtils.isEmpty(getPhone()) && TextUtils.isEmpty(sPref.getStringValue("third_wxId", ""));
    }

    public static String getName() {
        return sPref.getStringValue("name", "");
    }

    public static void setName(String name) {
        sPref.setStringValue("name", name);
    }

    /**
     * 昵称为空时取手机号
     */
    public static String getNameOrPhone() {
        String name = getName();
        // An empty name, for example after setName(""), falls back to the phone, which may also be
        // empty.
        return TextUtils.isEmpty(name) ? getPhone() : name;
    }

    public static String getPhone() {
        return sPref.getStringValue("phone", "");
    }

    public static void setPhone(String phone) {
        sPref.setStringValue("phone", phone);
    }

    public static String getHeadUrl() {
        return sPref.getStringValue("headUrl", "");
    }

    public static void setHeadUrl(String headUrl) {
        sPref.setStringValue("headUrl", headUrl);
    }

    public static String getSex() {
        return sPref.getStringValue("sex", "");
    }

    public static void setSex(String sex) {
        sPref.setStringValue("sex", sex);
    }

    /**
     * 用户创建时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCreateTime() {
        return sPref.getStringValue("createTime", "");
    }

    /**
     * 用户创建时间（秒），没有时为0
     */
    public static long getCreateTimeSec() {
        String createTime = getCreateTime();
        // An empty time returns 0 without parsing. Otherwise the parsed value is divided by 1000
        // and the remainder is dropped.
        if (TextUtils.isEmpty(createTime)) return 0;
        return UtilTime.parseDateToTime(createTime, UtilTime.FORMAT) / 1000;
    }

    public static String getCoachId() {
        return sPref.getStringValue("coachId", "");
    }

    /**
     * 是否是教练
     */
    public static boolean isCoach() {
        return !TextUtils.isEmpty(getCoachId());
    }
}
