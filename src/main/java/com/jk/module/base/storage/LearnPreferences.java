/*
 * Keeps learning-screen settings in the inherited sPref store. These cover the chosen city and
 * province, a map point, per-classify list positions, answer feedback toggles, a free-question
 * quota, voice reading modes, theme values and the home tab type. Choosing a city looks up its
 * province in the bank version's city list. The province then goes into the MD5 classify names
 * that serve as position keys. cleanAllClassifyPosition depends on those keys being 32 characters
 * long and holding Integer values.
 */
package com.jk.module.base.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.util.Map;
import java.util.Set;

public class LearnPreferences extends BaseLearnPreferences {

    //设置选中city,返回省份名称
    public static String setCityChoose(String city) {
        // The city is saved before the lookup, so it is stored even when no province matches.
        sPref.setStringValue("learn_city", city);
        // The fallback province when no bank entry's city contains the chosen city.
        String province = "全国"; // 默认全国
        // The first entry whose city text contains the argument wins. An empty argument matches
        // the first entry, because String.contains("") is true.
        for (BeanBankVersion.CityCount cc : BankPreferences.getBankVersion().getCityCount()) {
            if (cc.getCity().contains(city)) {
                province = cc.getProvince();
                break;
            }
        }
        sPref.setStringValue("learn_province", province);
        return province;
    }

    public static String getCityChoose() {
        return sPref.getStringValue("learn_city", "");
    }

    public static void setCityPoint(String lat, String lng) {
        sPref.setStringValue("cityLat", lat);
        sPref.setStringValue("cityLng", lng);
    }

    public static double[] getCityPoint() {
        String lat = sPref.getStringValue("cityLat", "0");
        String lng = sPref.getStringValue("cityLng", "0");

        double dLat = 0.0;
        double dLng = 0.0;
        try {
            // Stored values are scaled by 100000. For example, "3990420" becomes 39.9042. If lat
            // parses but lng fails, dLat keeps its value and dLng stays 0.0.
            dLat = Double.parseDouble(lat) / 100000;
            dLng = Double.parseDouble(lng) / 100000;
        } catch (Exception ignored) {
        }
        // Returns null instead of an array when Common.isVerifyLatLng rejects the pair.
        return Common.isVerifyLatLng(dLat, dLng) ? new double[]{dLat, dLng} : null;
    }

    public static String getClassifyName() {
        return getClassifyName("");
    }

    /**
     * 分类标识：车型+科目+省份+"_"+后缀 的MD5
     */
    public static String getClassifyName(String subffix) {
        // Concatenates car type, subject, province, "_" and the suffix, then hashes the result. An
        // empty suffix still includes the underscore, so changing any of the three settings gives
        // a different key.
        return HttpUtils.getStringMD5(LearnPreferences.getLearnCarTypeToString() + LearnPreferences.getLearnKMType() + LearnPreferences.getProvinceChoose() + "_" + subffix);
    }

    public static void setClassifyPosition(String name, int position) {
        // An empty or null name is ignored, so no entry under an empty key is written.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        sPref.setIntValue(name, position);
    }

    public static int getClassifyPosition(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return sPref.getIntValue(name, 0);
    }

    public static void cleanAllClassifyPosition() {
        Map<String, ?> all = sPref.getAll();
        SharedPreferences.Editor editor = sPref.getEditor();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            // Picks out classify positions by shape alone: an Integer value under a 32-character
            // key. The literal int keys in this class, such as "themeColorType", are shorter and
            // survive.
            if (entry.getKey().length() == 32 && entry.getValue() instanceof Integer) {
                editor.remove(entry.getKey());
            }
        }
        // All removals are applied together in one commit after the scan.
        editor.commit();
    }

    /**
     * 显示或者隐藏底部上次答题记录布局
     */
    public static boolean isShowHistoryRecord() {
        return sPref.getBooleanValue("isShowHistoryRecord", true);
    }

    public static void setShowHistoryRecord(boolean is) {
        sPref.setBooleanValue("isShowHistoryRecord", is);
    }

    /**
     * 读取答题卡正确音效
     */
    public static boolean isPlayAnswerRight() {
        return sPref.getBooleanValue("isPlayAnswerRight", true);
    }

    public static void setPlayAnswerRight(boolean is) {
        sPref.setBooleanValue("isPlayAnswerRight", is);
    }

    /**
     * 答错音效
     */
    public static void setAnswerErrPushAudio(boolean is) {
        sPref.setBooleanValue("answerErrPushAudio", is);
    }

    public static boolean isAnswerErrPushAudio() {
        return sPref.getBooleanValue("answerErrPushAudio", true);
    }

    /**
     * 答错震动
     */
    public static void setAnswerErrVibrator(boolean is) {
        sPref.setBooleanValue("isAnswerErrVibrator", is);
    }

    public static boolean isAnswerErrVibrator() {
        return sPref.getBooleanValue("isAnswerErrVibrator", true);
    }

    /**
     * 答题后自动显示下一题
     */
    public static void setAutoNext(boolean is) {
        sPref.setBooleanValue("autoNext", is);
    }

    public static boolean isAutoNext() {
        return sPref.getBooleanValue("autoNext", true);
    }

    /**
     * 答题结束是否显示播放按钮
     */
    public static void setShowPlayBtn(boolean is) {
        sPref.setBooleanValue("isShowPlayBtn", is);
    }

    public static boolean isShowPlayBtn() {
        return sPref.getBooleanValue("isShowPlayBtn", true);
    }

    ////////////////////////记录用户点击10次情况///////////////////////////////////////////////

    public static int getLaveFreeCount() {
        // The quota is 10 distinct questions. For example, 3 stored ids leave 7, and more than 10
        // clamps to 0 instead of going negative.
        int size = getFreeQuestionIds().size();
        if (size > 10) return 0;
        return 10 - size;
    }

    public static Set<String> getFreeQuestionIds() {
        return sPref.getStringSet("FreeCountQuestionIds");
    }

    public static boolean addFreeQuestionIds(int questionId) {
        // A repeat id is not added and returns false, so each question uses up the quota only
        // once.
        if (!isInFreeQuestionIds(questionId)) {
            Set<String> set = getFreeQuestionIds();
            // Ids are kept as decimal strings, and isInFreeQuestionIds converts the same way when
            // it checks.
            set.add(questionId +"");;
            sPref.setStringSet("FreeCountQuestionIds", set);
            return true;
        }
        return false;
    }

    public static boolean isInFreeQuestionIds(int questionId) {
        Set<String> set = getFreeQuestionIds();
        return set.contains(questionId + "");
    }

    public static void cleanFreeQuestionIds() {
        sPref.setStringSet("FreeCountQuestionIds", null);
    }

    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * 自动移除已做对的错题setting
     */
    public static boolean isAutoRemoveError() {
        return sPref.getBooleanValue("autoRemoveError", false);
    }

    public static void setAutoRemoveError(boolean is) {
        sPref.setBooleanValue("autoRemoveError", is);
    }

    /**
     * 播放技巧语音
     */
    @Deprecated
    public static void setUnPlaySkillAudioTips() {
        sPref.setBooleanValue("showPlaySkillAudioTips", false);
    }

    @Deprecated
    public static boolean isShowPlaySkillAudioTips() {
        return sPref.getBooleanValue("showPlaySkillAudioTips", true);
    }
    ///////////////////////////////////语音播放模式///////////////////////////////////////////////////

    public static void setReadTypeIsReadAnswer(boolean value) {
        sPref.setBooleanValue("readTypeIsReadAnswer", value);
    }

    public static boolean isReadTypeIsReadAnswer() {
        return sPref.getBooleanValue("readTypeIsReadAnswer", false);
    }

    public static void setReadTypeReadAnswerAndNext(boolean value) {
        sPref.setBooleanValue("readTypeReadAnswerAndNext", value);
    }

    public static boolean isReadTypeReadAnswerAndNext() {
        return sPref.getBooleanValue("readTypeReadAnswerAndNext", false);
    }


    public static boolean isExamOnlyShowGoodScore() {
        return sPref.getBooleanValue("examOnlyShowGoodScore", false);
    }

    public static void setExamOnlyShowGoodScore(boolean value) {
        sPref.setBooleanValue("examOnlyShowGoodScore", value);
    }

    public static void setThemeTextSize(int value) {
        sPref.setIntValue("themeTextSize", value);
    }

    public static void setThemeColorType(int value) {
        sPref.setIntValue("themeColorType", value);
    }

    public static int getThemeColorType() {
        return sPref.getIntValue("themeColorType", 0);
    }

    ///////////////////首页学车tab显示位置////////////////////////////////////////////////////////


    public static void setHomeTabLearnType(int i) {
        sPref.setIntValue("homeTabLearnType", i);
    }

    public static int getHomeTabLearnType() {
        return sPref.getIntValue("homeTabLearnType", 0);
    }

    public static boolean isHomeTabLearn_xfjf() {
        // Type 1 selects this tab; the default 0 matches neither this check nor the one below.
        return getHomeTabLearnType() == 1;
    }

    public static boolean isHomeTabLearn_sanli() {
        return getHomeTabLearnType() == 2;
    }

    ////////////////////////////////////////////////////////////////////////////////////
}
