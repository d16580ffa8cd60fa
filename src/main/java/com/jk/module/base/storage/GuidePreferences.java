/*
 * Stores one-shot guide and tip flags in a preference file named "guide", plus per-course badge
 * timestamps and proxy prompts. Each flag reads true until its un... method writes false, so the
 * related hint keeps showing until it is dismissed once. The single sPref instance is created
 * eagerly and the private constructor blocks other instances. clear() wipes the whole file, which
 * brings back every tip and drops all badge times.
 */
package com.jk.module.base.storage;

import com.jk.module.library.storage.BasePreferences;

/**
 * 引导信息存储
 */
public class GuidePreferences extends BasePreferences {

    private GuidePreferences() {
    }

    @Override
    protected String getFileName() {
        // A separate file name keeps these keys apart from the other preference stores, which lets
        // clear() empty it without touching them.
        return "guide";
    }

    public static GuidePreferences sPref = new GuidePreferences();

    public static void clear() {
        // Clears every entry in this file at once. This includes badge times, not only the tip
        // flags.
        GuidePreferences.sPref.getEditor().clear().commit();
    }

    public static boolean isLearnSwipeTips() {
        return sPref.getBooleanValue("isLearnSwipeTips", true);
    }

    public static void unLearnSwipeTips() {
        sPref.setBooleanValue("isLearnSwipeTips", false);
    }

    public static boolean isLearnShowGuide() {
        return sPref.getBooleanValue("isLearnShowGuide", true);
    }

    public static void unLearnShowGuide() {
        sPref.setBooleanValue("isLearnShowGuide", false);
    }

    public static boolean isLearnShowErrorAndFavTips() {
        return sPref.getBooleanValue("isLearnShowErrorAndFavTips", true);
    }

    public static void unLearnShowErrorAndFavTips() {
        sPref.setBooleanValue("isLearnShowErrorAndFavTips", false);
    }

    public static boolean isVideoShortSwipeTips() {
        return sPref.getBooleanValue("isVideoShortSwipeTips", true);
    }

    public static void unVideoShortSwipeTips() {
        sPref.setBooleanValue("isVideoShortSwipeTips", false);
    }

    ///////////////////////课程徽章///////////////////////////////////////////////////////////////

    public static void setBadgeCourseLastTime(String key, String time) {
        // The key adds the current subject and car type from LearnPreferences, so each combination
        // keeps its own time. For example, key "c1" with subject 1 and car type 2 gives
        // "badgeCourseLastTime_c1_1_2".
        String cource = "badgeCourseLastTime_" + key + "_" + LearnPreferences.getLearnKMType() + "_" + LearnPreferences.getLearnCarType();
        sPref.setStringValue(cource, time);
    }

    public static String getBadgeCourseLastTime(String key) {
        // Rebuilds the same key as the setter. If the learn subject or car type changed since the
        // write, it returns "".
        String cource = "badgeCourseLastTime_" + key + "_" + LearnPreferences.getLearnKMType() + "_" + LearnPreferences.getLearnCarType();
        return sPref.getStringValue(cource, "");
    }

    ///////////////////////代理proxy///////////////////////////////////////////////////////////////

    public static boolean isProxyMainActivityMine() {
        return sPref.getBooleanValue("isProxyMainActivityMine", true);
    }

    public static void unProxyMainActivityMine() {
        sPref.setBooleanValue("isProxyMainActivityMine", false);
    }

    public static boolean isProxyMineTools() {
        return sPref.getBooleanValue("isProxyMineTools", true);
    }

    public static void unProxyMineTools() {
        sPref.setBooleanValue("isProxyMineTools", false);
    }
}
