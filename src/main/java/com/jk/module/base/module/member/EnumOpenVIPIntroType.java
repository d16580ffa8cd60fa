package com.jk.module.base.module.member;

/**
 * What the top of the open-VIP page introduces: the plain page, or the item that sent the user
 * there (the simplified 500 questions, the manfen 4th paper, a video course).
 */
public enum EnumOpenVIPIntroType {
    DEFAULT,
    SIMPLIFY_500,
    MF_4PAGER,
    VIDEO_COURSE
}
