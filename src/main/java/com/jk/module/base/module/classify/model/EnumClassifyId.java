/*
 * Picks the fixed classify id for the ordered "all questions" practice list from two saved
 * learning settings: the subject type and the vehicle type. Each of the twelve constants pairs one
 * vehicle group (small car, bus, truck, motorcycle) with one subject mode (km1, km4 or
 * full-score), and getAllQuestionOrderClassifyId is the only selector shown.
 */
package com.jk.module.base.module.classify.model;

import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.EnumCarType;

public enum EnumClassifyId {

    /* 全部题型 */
    ALL_QUESTION_ORDER_KM1_CAR(8111), // km1科目一小车
    ALL_QUESTION_ORDER_KM1_BUS(8211), // km1科目一客车
    ALL_QUESTION_ORDER_KM1_TRUCK(8311), // km1科目一货车
    ALL_QUESTION_ORDER_KM1_MOTO(8411), // km1科目一摩托车

    ALL_QUESTION_ORDER_KM4_CAR(8141), // km4科目四小车
    ALL_QUESTION_ORDER_KM4_BUS(8241), // km4科目四客车
    ALL_QUESTION_ORDER_KM4_TRUCK(8341), // km4科目四货车
    ALL_QUESTION_ORDER_KM4_MOTO(8441), // km4科目四摩托车

    ALL_QUESTION_ORDER_MF_CAR(81121), // 满分小车
    ALL_QUESTION_ORDER_MF_BUS(82121), // 满分客车
    ALL_QUESTION_ORDER_MF_TRUCK(83121), // 满分货车
    ALL_QUESTION_ORDER_MF_MOTO(84121); // 满分摩托车

    private int id;

    EnumClassifyId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The id is stored on the shared enum constant, so a value set here is seen by every later
     * caller of that constant for the rest of the process.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Checks bus, then truck, then motor, and treats any other car type as small car. Within each
     * group, subject 4 selects km4, 12 selects full-score, and any other value falls back to km1.
     * For example, truck with subject 12 returns ALL_QUESTION_ORDER_MF_TRUCK (83121), and bus with
     * subject 1 returns ALL_QUESTION_ORDER_KM1_BUS.
     */
    public static EnumClassifyId getAllQuestionOrderClassifyId() {
        int learnKMType = LearnPreferences.getLearnKMType();
        EnumCarType learnCarTypeEnum = LearnPreferences.getLearnCarTypeEnum();
        if (learnCarTypeEnum == EnumCarType.bus) { // 客车
            if (learnKMType == 4) {
                return ALL_QUESTION_ORDER_KM4_BUS;
            }
            if (learnKMType == 12) {
                return ALL_QUESTION_ORDER_MF_BUS;
            }
            return ALL_QUESTION_ORDER_KM1_BUS;
        }
        if (learnCarTypeEnum == EnumCarType.truck) { // 货车
            if (learnKMType == 4) {
                return ALL_QUESTION_ORDER_KM4_TRUCK;
            }
            if (learnKMType == 12) {
                return ALL_QUESTION_ORDER_MF_TRUCK;
            }
            return ALL_QUESTION_ORDER_KM1_TRUCK;
        }
        if (learnCarTypeEnum == EnumCarType.motor) { // 摩托车
            if (learnKMType == 4) {
                return ALL_QUESTION_ORDER_KM4_MOTO;
            }
            if (learnKMType == 12) {
                return ALL_QUESTION_ORDER_MF_MOTO;
            }
            return ALL_QUESTION_ORDER_KM1_MOTO;
        }
        if (learnKMType == 4) { // 小车
            return ALL_QUESTION_ORDER_KM4_CAR;
        }
        if (learnKMType == 12) {
            return ALL_QUESTION_ORDER_MF_CAR;
        }
        return ALL_QUESTION_ORDER_KM1_CAR;
    }
}
