/*
 * Lists the screens that CommLayoutActivity.start can open, each with a jumpType: 1 sends it to
 * CommLayoutFullActivity, and any other value to CommLayoutActivity.
 */
package jk.together.module.main;

public enum EnumLayoutType {
    DEV_SETTING(0),
    USER_INFO(0),
    ABOUT(0),
    RECOMMEND(0),
    INTRO_IMAGE(0),
    LOGIN_SMS(0),
    COUPON_RECEIVE(0),
    EXAM_READY(0),
    EXAM_SCORE(1),
    LEARN_READY(1),
    NEW_QUESTION(0),
    CLASSIFY_CHAPTER(0),
    CLASSIFY_LOT_SKILL(1),
    CLASSIFY_MANFEN_READY(1),
    CLASSIFY_SPRINT_1(1),
    CLASSIFY_SPRINT_2(1),
    CLASSIFY_SPECIAL(0),
    FEEDBACK_LIST(0),
    FEEDBACK_INPUT(0),
    FEEDBACK_INPUT_CORRECT(0),
    FEEDBACK_CHAT(0),
    FEEDBACK_REFUND(0),
    VIDEO_SHORT_LIST(0),
    END(0);

    /// 跳转类型：0 普通页面，1 全屏页面
    int jumpType;

    EnumLayoutType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getJumpType() {
        return jumpType;
    }

    /**
     * Enum constants are shared across the process, so changing jumpType reroutes every later
     * start call for that type.
     */
    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
