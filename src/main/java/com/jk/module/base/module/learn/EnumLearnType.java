/*
 * Names each question-loading mode together with the integer code that BaseLearnDataActivity uses
 * as its AsyncTaskManager request code. The codes group by range: 1000 is the trial mode, 11xx
 * practice, 12xx collections, 13xx read-exam and 14xx exams. Two static checks group the modes.
 */
package com.jk.module.base.module.learn;

public enum EnumLearnType {
    TYPE_EXPERIENCE(1000),// 体验

    TYPE_NORMAL(1100),// 每日一练
    TYPE_NORMAL_PROGRESS(1101),// 每日一练
    TYPE_NORMAL_ALL(1102),// 全部
    TYPE_NORMAL_ALL_HEADER(1107),// 全部章节练习
    TYPE_NORMAL_CHAPTER(1103),// 章节练习
    TYPE_NORMAL_IDENTICAL_SKILL(1108),// 同技能练习抽题
    TYPE_RANDOM(1104),// 随机抽题
    TYPE_NOT_DONE(1105),// 未做过抽题
    TYPE_500(1106),// 500题

    TYPE_ERROR(1201),// 错题集
    TYPE_COLLECT(1202),// 收藏集
    TYPE_ERROR_PRONE(1203),// 易错题集
    TYPE_HARD_PROBLEM(1204),// 难题集
    TYPE_SECRET(1205),// 押密题

    TYPE_READ_EXAM(1301),// 读题模拟考试
    TYPE_READ_EXAM_ERR(1302),// 读题模拟考试的错题
    TYPE_EXAM(1401),// 模拟考试
    TYPE_EXAM_REAL(1402),// 实战演练
    TYPE_EXAM_CONTINUE(1403),// 模拟考试继续
    TYPE_EXAM_REAL_CONTINUE(1404),// 实战演练继续
    ;

    /**
     * Enum constants are single instances, so setType changes the code for every user. Request
     * dispatch compares codes, so constants that share a code would route to the first matching
     * branch.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    EnumLearnType(int type) {
        this.type = type;
    }

    /**
     * True for the four modes whose questions come from exam rows looked up by examId.
     */
    public static boolean isExam(EnumLearnType learnType) {
        return learnType == TYPE_EXAM
                || learnType == TYPE_EXAM_REAL
                || learnType == TYPE_EXAM_CONTINUE
                || learnType == TYPE_EXAM_REAL_CONTINUE;
    }

    /**
     * True for eleven practice modes. It is false for the trial, same-skill, error, collect,
     * read-exam and exam modes.
     */
    public static boolean isNeedToLearnScore(EnumLearnType learnType) {
        return learnType == TYPE_NORMAL
                || learnType == TYPE_NORMAL_PROGRESS
                || learnType == TYPE_NORMAL_ALL
                || learnType == TYPE_NORMAL_ALL_HEADER
                || learnType == TYPE_NORMAL_CHAPTER
                || learnType == TYPE_RANDOM
                || learnType == TYPE_NOT_DONE
                || learnType == TYPE_500
                || learnType == TYPE_ERROR_PRONE
                || learnType == TYPE_SECRET
                || learnType == TYPE_HARD_PROBLEM;
    }
}
