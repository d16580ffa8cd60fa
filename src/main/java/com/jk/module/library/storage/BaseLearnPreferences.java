/*
 * Reads and writes the question-bank study settings through one shared BasePreferences instance:
 * subject, car type, text size, theme, skill voice and per-car-type new-rule counts. Car type is
 * stored as an EnumCarType ordinal and turned back into the enum for the exam rules and label
 * text. Exam question count and length are worked out from the stored subject and car type, not
 * stored themselves.
 */
package com.jk.module.library.storage;

import android.content.res.Configuration;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.EnumCarType;

/**
 * 题库学习的配置类
 */
public class BaseLearnPreferences extends BasePreferences {
    /**
     * Shared instance used by every static method here, built with loadNow set to true.
     */
    public static BaseLearnPreferences sPref = new BaseLearnPreferences(true);

    public static final String KEY_PROVINCE = "learn_province";
    public static final String KEY_KM_TYPE = "kmType";
    public static final String KEY_CAR_TYPE = "carType";

    public BaseLearnPreferences() {
    }

    private BaseLearnPreferences(boolean loadNow) {
        super(loadNow);
    }

    public static void clear() {
        sPref.getEditor().clear().commit();
    }

    public static String getProvinceChoose() {
        return sPref.getStringValue(KEY_PROVINCE, "全国");
    }

    /**
     * 设置当前科目：1 科目一，2 科目二，3 科目三，4 科目四，12 满分学习
     */
    public static void setLearnKMType(int kmType) {
        sPref.setIntValue(KEY_KM_TYPE, kmType);
    }

    /**
     * Only 12, 4, 3 and 2 have their own labels; 1 and any other stored value read as 科目一.
     */
    public static String getLearnKMTypeToString() {
        int type = getLearnKMType();
        if (type == 12) {
            return "满分学习";
        } else if (type == 4) {
            return "科目四";
        } else if (type == 3) {
            return "科目三";
        } else if (type == 2) {
            return "科目二";
        }
        return "科目一";
    }

    /**
     * 设置驾照类型（按 ordinal 保存）
     */
    public static void setLearnCarType(EnumCarType type) {
        // Saved as the ordinal, so reordering EnumCarType constants changes what already-saved
        // values mean.
        sPref.setIntValue(KEY_CAR_TYPE, type.ordinal());
    }

    /**
     * 默认 科目一
     */
    public static int getLearnKMType() {
        return sPref.getIntValue(KEY_KM_TYPE, 1);
    }

    /**
     * 车的类型:默认是 小车
     */
    public static int getLearnCarType() {
        return sPref.getIntValue(KEY_CAR_TYPE, EnumCarType.car.ordinal());
    }

    /**
     * Ordinal plus one, e.g. ordinal 0 gives 1.
     */
    public static int getLearnCarTypeReal() {
        return getLearnCarType() + 1;
    }

    /**
     * The stored int must be a valid ordinal; any other value makes the array lookup throw.
     */
    public static EnumCarType getLearnCarTypeEnum() {
        return EnumCarType.values()[getLearnCarType()];
    }

    public static String getLearnCarTypeToString() {
        EnumCarType carTypeTemp = getLearnCarTypeEnum();

        if (carTypeTemp == EnumCarType.bus) {
            return "客车";
        } else if (carTypeTemp == EnumCarType.truck) {
            return "货车";
        } else if (carTypeTemp == EnumCarType.motor) {
            return "摩托车";
        }

        return "小车";
    }

    public static String getLearnCarTypeToString2() {
        EnumCarType carTypeTemp = getLearnCarTypeEnum();

        if (carTypeTemp == EnumCarType.car) {
            return "小车-C1/C2/C3";
        } else if (carTypeTemp == EnumCarType.bus) {
            return "客车-A1/A3/B1";
        } else if (carTypeTemp == EnumCarType.truck) {
            return "货车-A2/B2";
        } else if (carTypeTemp == EnumCarType.motor) {
            return "摩托车-D/E/F";
        }

        return "小车-C1/C2/C3";
    }

    /**
     * 50 questions for motorcycles or subject 4, otherwise 100.
     */
    public static int getExamQuestionCount() {
        EnumCarType carType = getLearnCarTypeEnum();
        int kmType = getLearnKMType();
        int questionCount = 100;

        if (carType == EnumCarType.motor || kmType == 4) {
            questionCount = 50;
        }

        return questionCount;
    }

    /**
     * 考试时长
     */
    public static int getExamLenToMin() {
        // Depends only on car type: 30 minutes for motorcycles, 45 for the rest, whatever the
        // subject.
        EnumCarType carType = getLearnCarTypeEnum();

        //45分钟(摩托车30分钟)
        int examLength = 45;
        if (carType == EnumCarType.motor) {
            examLength = 30;
        }

        return examLength;
    }

    /**
     * 答题字号档位：0 标准，1 大，2 较大，3 特大
     */
    public static int getThemeTextSize() {
        return sPref.getIntValue("themeTextSize", 0);
    }

    /**
     * 当前字号档位下的字号
     */
    public static float getThemeTextSize(float baseSize) {
        return getThemeTextSize(getThemeTextSize(), baseSize);
    }

    /**
     * 每高一档字号加2
     */
    public static float getThemeTextSize(int level, float baseSize) {
        // For example, level 3 on a base size of 16 gives 22.
        return baseSize + level * 2;
    }

    /**
     * 主题：0 跟随系统，1 白天，2 夜间
     */
    public static boolean isThemeColorBlack() {
        // 0 follows the system night-mode flag; 2 means dark; 1 and any other value mean light.
        int type = sPref.getIntValue("themeColorType", 0);
        if (type == 0) {
            int nightMode = BaseApp.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return nightMode == Configuration.UI_MODE_NIGHT_YES;
        }
        return type == 2;
    }

    /**
     * 技巧语音 true：女声  false：男声
     */
    public static boolean isPlaySkillAudioWomen() {
        return sPref.getBooleanValue("playSkillAudioWomen", false);
    }

    public static void setPlaySkillAudioWomen(boolean isWomen) {
        sPref.setBooleanValue("playSkillAudioWomen", isWomen);
    }

    /**
     * 当前车型的新规题数量
     */
    public static void setXinguiCountByCarType(int count) {
        // The key carries the current car-type ordinal, e.g. "xinguiCount_0", so each car type
        // keeps its own count and one not yet set reads as 0.
        sPref.setIntValue("xinguiCount_" + getLearnCarType(), count);
    }

    public static int getXinguiCountByCarType() {
        return sPref.getIntValue("xinguiCount_" + getLearnCarType(), 0);
    }

    /**
     * This subclass returns "learn_bank" for the BasePreferences getFileName hook.
     */
    @Override
    protected String getFileName() {
        return "learn_bank";
    }
}
