package com.jk.module.db.storage;

import com.jk.module.db.common.EnumCarType;
import com.jk.module.library.storage.BasePreferences;

/**
 * 题库学习的配置类
 */
public class BaseLearnPreferences extends BasePreferences {
    /**
     * Shared instance used by all the static accessors below.
     */
    public static BaseLearnPreferences sPref = new BaseLearnPreferences(true);

    public static final String KEY_PROVINCE = "learn_province";
    public static final String KEY_KM_TYPE = "kmType";
    public static final String KEY_CAR_TYPE = "carType";

    public BaseLearnPreferences() {
    }

    private BaseLearnPreferences(boolean z) {
        super(z);
    }

    public static void clear() {
        // Removes every key in this preferences file, including province, subject and car type.
        // commit() writes synchronously.
        sPref.getEditor().clear().commit();
    }

    public static String getProvinceChoose() {
        // Defaults to "全国" when no province has been stored.
        return sPref.getStringValue(KEY_PROVINCE, "全国");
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
        // The car type is stored as an EnumCarType ordinal, so reordering the enum changes the
        // meaning of saved values.
        return sPref.getIntValue(KEY_CAR_TYPE, EnumCarType.car.ordinal());
    }

    public static int getLearnCarTypeReal() {
        // Shifts the zero-based ordinal to a one-based value, e.g. ordinal 0 gives 1.
        return getLearnCarType() + 1;
    }

    public static EnumCarType getLearnCarTypeEnum() {
        // A stored value outside the enum range throws ArrayIndexOutOfBoundsException.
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

        // The car type and any other unlisted value fall back to "小车".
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

    public static int getExamQuestionCount() {
        EnumCarType carType = getLearnCarTypeEnum();
        int kmType = getLearnKMType();
        int questionCount = 100;

        // Motorcycle, or subject 4 for any car type, uses 50 questions. Everything else uses 100.
        if (carType == EnumCarType.motor || kmType == 4) {
            questionCount = 50;
        }

        return questionCount;
    }

    /**
     * 考试时长
     */
    public static int getExamLenToMin() {
        EnumCarType carType = getLearnCarTypeEnum();

        //45分钟(摩托车30分钟)
        int examLength = 45;
        // Only the car type matters here. kmType does not change the duration.
        if (carType == EnumCarType.motor) {
            examLength = 30;
        }

        return examLength;
    }

    @Override
    protected String getFileName() {
        return "learn_bank";
    }
}
