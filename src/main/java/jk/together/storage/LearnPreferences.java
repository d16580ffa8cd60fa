/*
 * Study settings kept in the inherited sPref store: chosen city and province, a stored coordinate
 * pair, the current subject number, per-category positions, answer feedback toggles, reading
 * modes, theme values and a set of question ids answered for free. Setting the city also derives
 * the province from the bank version's city list. That province, together with car type and
 * subject, feeds getClassifyName, whose MD5 hash serves as the key for the classify position
 * methods. Changing city, subject or car type therefore points callers at a different saved
 * position.
 */
package jk.together.storage;

import android.text.TextUtils;

import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.util.List;
import java.util.Set;

public class LearnPreferences extends BaseLearnPreferences {

    /**
     * 设置当前选择的城市 (还会去匹配当前城市的省 自动设置)
     *
     * @param city 部分或全部城市名称，按包含关系匹配
     * @return 返回当前省名称
     */
    public static String setCityChoose(String city) {
        // The raw input is stored as given, even when no listed city matches it.
        sPref.setStringValue("learn_city", city);

        // Fallback province when nothing matches or the city list is empty.
        String province = "全国";
        List<BeanBankVersion.CityCount> cityCounts = BankPreferences.getBankVersion().getCityCount();
        for (BeanBankVersion.CityCount cityCount : cityCounts) {
            // Substring match in list order, and the first hit wins, so a short input can match a
            // longer listed name. An empty string matches the first entry, because every string
            // contains "". A null city makes contains throw.
            if (cityCount.getCity().contains(city)) {
                province = cityCount.getProvince();
                break;
            }
        }
        sPref.setStringValue("learn_province", province);
        return province;
    }

    /**
     * @return 返回当前切换的城市名称
     */
    public static String getCityChoose() {
        return sPref.getStringValue("learn_city", "");
    }

    /**
     * 记录城市的经纬度
     */
    public static void setCityPoint(String latitude, String longitude) {
        sPref.setStringValue("cityLat", latitude);
        sPref.setStringValue("cityLng", longitude);
    }

    /**
     * 获取城市的经纬度  无效则为null
     */
    public static double[] getCityPoint() {
        // Both values default to "0", which yields the pair 0,0; whether that pair is accepted is
        // left to the validity check below.
        String city_lat = sPref.getStringValue("cityLat", "0");
        String city_lng = sPref.getStringValue("cityLng", "0");
        double lat = 0;
        double lng = 0;
        try {
            // Stored values are read as degrees times 100000, so "3990000" becomes 39.9. A
            // non-numeric string throws, the exception is swallowed, and that value stays 0; lat
            // may already be set if only lng fails.
            lat = Double.parseDouble(city_lat) / 100000;
            lng = Double.parseDouble(city_lng) / 100000;
        } catch (Exception ignore) {
        }
        // Returns null when Common.isVerifyLatLng rejects the pair, so callers must check for
        // null.
        if (Common.isVerifyLatLng(lat, lng)) {
            return new double[]{lat, lng};
        }
        return null;
    }

    /**
     * 获取 当前科目 车型 城市的对应键值
     */
    public static String getClassifyName() {
        return getClassifyName("");
    }

    /**
     * 获取 当前科目 车型 城市 对应tag的对应键值
     */
    public static String getClassifyName(String tag) {
        // Concatenates car type text, subject number, province, an underscore and the tag, then
        // hashes the result. For example, subject 1 with province 全国 and tag "" hashes carTypeText
        // + "1全国_". The hash is the name passed to setClassifyPosition and getClassifyPosition.
        return HttpUtils.getStringMD5(getLearnCarTypeToString() + getLearnKMType() + getProvinceChoose() + "_" + tag);
    }

    /**
     * 设置本分类最后位置
     */
    public static void setClassifyPosition(String name, int position) {
        // An empty name is ignored, so nothing is ever stored under an empty key;
        // getClassifyPosition mirrors this by returning 0.
        if (TextUtils.isEmpty(name)) return;
        sPref.setIntValue(name, position);
    }

    /**
     * 获取本分类最后位置
     */
    public static int getClassifyPosition(String name) {
        if (TextUtils.isEmpty(name)) return 0;
        return sPref.getIntValue(name, 0);
    }

    /**
     * 设置当前科目
     */
    public static void setLearnKMType(int km_type) {
        sPref.setIntValue("kmType", km_type);
    }

    /**
     * 获取当前科目
     */
    public static int getLearnKMType() {
        // Defaults to subject 1 when nothing has been set.
        return sPref.getIntValue("kmType", 1);
    }

    /**
     * 获取当前科目  转为文字
     */
    public static String getLearnKMTypeToString() {
        // Only 4 and 5 have their own labels; every other value, unknown ones included, maps to
        // 科目一.
        int type = sPref.getIntValue("kmType", 1);
        if (type == 5) {
            return "满分学习";
        } else if (type == 4) {
            return "科目四";
        } else {
            return "科目一";
        }
    }

    /**
     * 设置驾照类型
     */
    public static void setLearnCarType(EnumCarType type) {
        // Stores the enum ordinal, so reordering the EnumCarType constants changes what
        // already-saved values mean.
        sPref.setIntValue("carType", type.ordinal());
    }


    /**
     * 获取 是否显示答题记录
     */
    public static boolean isShowHistoryRecord() {
        return sPref.getBooleanValue("isShowHistoryRecord", true);
    }

    /**
     * 修改 是否显示答题记录
     */
    public static void setShowHistoryRecord(boolean isShowHistoryRecord) {
        sPref.setBooleanValue("isShowHistoryRecord", isShowHistoryRecord);
    }


    /**
     * 获取 是否播放回答正确的语音
     */
    public static boolean isPlayAnswerRight() {
        return sPref.getBooleanValue("isPlayAnswerRight", true);
    }

    /**
     * 修改 是否播放回答正确的语音
     */
    public static void setPlayAnswerRight(boolean isPlayAnswerRight) {
        sPref.setBooleanValue("isPlayAnswerRight", isPlayAnswerRight);
    }


    /**
     * 如果回答错误 是否播放错误语音提示
     */
    public static void setAnswerErrPushAudio(boolean isPlay) {
        sPref.setBooleanValue("answerErrPushAudio", isPlay);
    }

    /**
     * 如果回答错误 是否播放错误语音提示
     */
    public static boolean isAnswerErrPushAudio() {
        return sPref.getBooleanValue("answerErrPushAudio", true);
    }

    /**
     * 如果回答错误 设置是否震动
     */
    public static void setAnswerErrVibrator(boolean isPlay) {
        sPref.setBooleanValue("isAnswerErrVibrator", isPlay);
    }

    /**
     * 如果回答错误 是否震动
     */
    public static boolean isAnswerErrVibrator() {
        return sPref.getBooleanValue("isAnswerErrVibrator", true);
    }

    /**
     * 是否自动下一题
     */
    public static void setAutoNext(boolean autoNext) {
        sPref.setBooleanValue("autoNext", autoNext);
    }

    /**
     * 是否自动下一题
     */
    public static boolean isAutoNext() {
        return sPref.getBooleanValue("autoNext", true);
    }

    /**
     * 是否显示语音按钮
     */
    public static void setShowPlayBtn(boolean show) {
        sPref.setBooleanValue("isShowPlayBtn", show);
    }

    /**
     * 是否显示语音按钮
     */
    public static boolean isShowPlayBtn() {
        return sPref.getBooleanValue("isShowPlayBtn", true);
    }

    /**
     * 获取剩余免费答题数量
     */
    public static int getLaveFreeCount() {
        // Five free answers in total: with 3 stored ids the result is 2. With 5 or more stored ids
        // the result is 0, so it never goes negative.
        int count = getFreeQuestionIds().size();
        if (count > 5) {
            return 0;
        }
        return 5 - count;
    }

    /**
     * 获取免费做题的题目ID
     */
    public static Set<String> getFreeQuestionIds() {
        return sPref.getStringSet("FreeCountQuestionIds");
    }

    /**
     * 加入免费做题的题目ID
     *
     * @return true:成功 false:之前已经加过了
     */
    public static boolean addFreeQuestionIds(int question_id) {
        // Duplicates are rejected up front, so the same question never counts twice against the
        // free limit.
        if (!isInFreeQuestionIds(question_id)) {
            // The set is extended and written back whole, with the id stored as its decimal
            // string, the same form isInFreeQuestionIds looks up.
            Set<String> stringSet = getFreeQuestionIds();
            stringSet.add(question_id + "");
            sPref.setStringSet("FreeCountQuestionIds", stringSet);
            return true;
        }
        return false;
    }

    /**
     * 这道题目是否在免费做题的时候做过
     */
    public static boolean isInFreeQuestionIds(int question_id) {
        return getFreeQuestionIds().contains(question_id + "");
    }

    /**
     * 清空免费做题记录
     */
    public static void cleanFreeQuestionIds() {
        sPref.setStringSet("FreeCountQuestionIds", null);
    }


    /**
     * 是否自动移除错题
     */
    public static boolean isAutoRemoveError() {
        return sPref.getBooleanValue("autoRemoveError", false);
    }

    /**
     * 设置是否自动移除错题
     */
    public static void setAutoRemoveError(boolean autoRemoveError) {
        sPref.setBooleanValue("autoRemoveError", autoRemoveError);
    }


    /**
     * true：女声  false：男声
     */
    public static void setPlaySkillAudioWomen(boolean isWomen) {
        // Stores true for the female voice and false for the male; reads default to false, the
        // male voice.
        sPref.setBooleanValue("playSkillAudioWomen", isWomen);
    }

    /**
     * 是否播放女声答题技巧
     */
    public static boolean isPlaySkillAudioWomen() {
        return sPref.getBooleanValue("playSkillAudioWomen", false);
    }


    /**
     * 看过语音播放的提示了 不再显示
     */
    public static void setUnPlaySkillAudioTips() {
        sPref.setBooleanValue("showPlaySkillAudioTips", false);
    }

    /**
     * 是否显示语音播放的提示
     */
    public static boolean isShowPlaySkillAudioTips() {
        return sPref.getBooleanValue("showPlaySkillAudioTips", true);
    }


    /**
     * 朗读模式："朗读答案"
     */
    public static void setReadTypeIsReadAnswer(boolean isReadAnswer) {
        // Stored independently of the read-answer-and-next flag; nothing in this class keeps the
        // two modes exclusive.
        sPref.setBooleanValue("readTypeIsReadAnswer", isReadAnswer);
    }

    /**
     * 朗读模式："朗读答案"
     */
    public static boolean isReadTypeIsReadAnswer() {
        return sPref.getBooleanValue("readTypeIsReadAnswer", false);
    }


    /**
     * 朗读模式："朗读答案并下一题"
     */
    public static void setReadTypeReadAnswerAndNext(boolean isReadAnswerAndNext) {
        sPref.setBooleanValue("readTypeReadAnswerAndNext", isReadAnswerAndNext);
    }

    /**
     * 朗读模式："朗读答案并下一题"
     */
    public static boolean isReadTypeReadAnswerAndNext() {
        return sPref.getBooleanValue("readTypeReadAnswerAndNext", false);
    }


    /**
     * 模拟考试 仅显示高分
     */
    public static boolean isExamOnlyShowGoodScore() {
        return sPref.getBooleanValue("examOnlyShowGoodScore", false);
    }

    /**
     * 模拟考试 仅显示高分
     */
    public static void setExamOnlyShowGoodScore(boolean isOnly) {
        sPref.setBooleanValue("examOnlyShowGoodScore", isOnly);
    }

    /**
     * 设置主题文字字体大小
     */
    public static void setThemeTextSize(int textSize) {
        sPref.setIntValue("themeTextSize", textSize);
    }

    /**
     * 设置主题色
     */
    public static void setThemeColorType(int colorType) {
        sPref.setIntValue("themeColorType", colorType);
    }

    /**
     * 获取当前颜色主题
     */
    public static int getThemeColorType() {
        // Returns 0 when no theme color has been chosen.
        return sPref.getIntValue("themeColorType", 0);
    }


}
