/*
 * One-time guide tips stored in their own preference file named guide, reached through a single
 * eager instance behind a private constructor. Each tip reads true until its un method stores
 * false. clear wipes the whole file, so every tip reads true again.
 */
package jk.together.storage;

import com.jk.module.library.storage.BasePreferences;

public class GuidePreferences extends BasePreferences {

    public static GuidePreferences sPref = new GuidePreferences();

    private GuidePreferences() {
    }

    @Override
    protected String getFileName() {
        return "guide";
    }

    public static void clear() {
        // commit writes synchronously, so the file is already cleared on disk when clear returns.
        sPref.getEditor().clear().commit();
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
}
