/*
 * Defines the layout types that CommLayoutActivityBase can be started with, each constant carrying
 * a mutable boolean isFull set through its constructor. The static jump method turns a string into
 * navigation. Strings starting with "http" open a web page. Other strings are compared
 * case-insensitively with constant names and start CommLayoutActivityBase with the matching
 * constant, some with a title and two with a Bundle. One name runs the app update check instead of
 * opening a layout.
 */
package com.jk.module.base.module.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.manfen.MFIntroFragment;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.ui.web.WebActivity;

import java.util.Locale;

public enum EnumLayoutType {

    /**
     * 开发者工具
     */
    DEV_SETTING(false),
    USER_INFO(false),
    ABOUT(false),

    /**
     * 推荐
     */
    RECOMMEND(false),

    /**
     * 引导
     */
    INTRO_IMAGE(false),

    /**
     * 登录，验证码登录
     */
    LOGIN_SMS(false),

    /**
     * 优惠券
     */
    COUPON_RECEIVE(false),
    /**
     * 设置
     */
    SETTING(false),
    SETTING_PUSH(false),
    SETTING_PRIVACY(false),

    /**
     * 我的笔记
     */
    MINE_NOTE(true),

    /**
     * VIP
     */
    MEMBER_RIGHTS(false),

    /**
     * 模拟考试
     */
    EXAM_READY(false),

    EXAM_SCORE(true),

    /**
     * 顺序练习
     */
    LEARN_READY(true),

    LEARN_SCORE(true),
    /**
     * 新题练习
     */
    CLASSIFY_NEW_QUESTION(false),

    /**
     * 各个科目分类下的 - 章节练习
     */
    CLASSIFY_CHAPTER(false),

    /**
     * 技巧练习
     */
    CLASSIFY_LOT_SKILL(true),

    /**
     * 满分学习准备
     */
    CLASSIFY_MANFEN_READY(true),

    /**
     * 考前冲刺
     */
    CLASSIFY_SPRINT(true),

    /**
     * 专项练习
     */
    CLASSIFY_SPECIAL(false),

    CLASSIFY_SHORTHAND(true),
    CLASSIFY_SIMULATION(true),
    CLASSIFY_CONSOLIDATE(true),
    CLASSIFY_KNOWLEDGE(true),

    /**
     * Passing "classify_xingui" to jump opens CLASSIFY_XINGUI_List, not this constant.
     */
    CLASSIFY_XINGUI(false),
    /**
     * The mixed-case name still works with jump because both sides are lower-cased before
     * comparison, so "classify_xingui_list" and "CLASSIFY_XINGUI_List" both match.
     */
    CLASSIFY_XINGUI_List(false),

    CLASSIFY_XINGUI_202204(true),

    /**
     * 我的错题、收藏
     */
    CLASSIFY_ERROR(false),
    CLASSIFY_COLLECT(false),

    /**
     * 标志
     */
    SIGNS_BZ(false),
    SIGNS_LIST(false),
    SIGNS_DETAIL(false),
    SIGNS_DETAIL_SS(false),

    /**
     * 反馈
     */
    FEEDBACK_LIST(false),
    FEEDBACK_INPUT(false),
    /**
     * 提交纠错
     */
    FEEDBACK_INPUT_CORRECT(false),
    /**
     * 视频讲解，直播课，讲解页面发布反馈
     */
    FEEDBACK_INPUT_LIVE(false),
    /**
     * 聊天页面
     */
    FEEDBACK_CHAT(false),
    /**
     * 申请退款
     */
    FEEDBACK_REFUND(false),

    /**
     * 技巧小视频
     */
    VIDEO_SHORT_LIST(false),
    VIDEO_PLAY_COURSE(true),

    /**
     * 直播课筛选
     */
    COURSE_FILTER(true),

    /**
     * 三力测试
     */
    SANLI_HOME(true),

    XFJF_HOME(true),

    /**
     * MF介绍页面
     */
    MF_INTRO(true),

    /**
     * jump handles this name by running the app update check through SendApiController instead of
     * opening a layout.
     */
    DIALOG_CHECK_APP_UPDATE(false),

    /**
     * 分销助手，代理申请提示页面
     */
    PROXY_APPLY_TIPS(false),

    /**
     * 分销助手，代理申请成功页面
     */
    PROXY_APPLY_SUCC(false),

    /**
     * 分销设置页面
     */
    PROXY_USER_INFO(false),

    /**
     * 分销助手，我的推广码
     */
    PROXY_MY_QRCODE(false),

    /**
     * 分销助手，海报列表
     */
    PROXY_POSTER_LIST(false),

    /**
     * 分销助手，我的学员
     */
    PROXY_MY_STUDENT(true),

    /**
     * 分销助手，我的收益
     */
    PROXY_MY_PROFIT(true),

    /**
     * 分销助手，微信提现详情
     */
    PROXY_WITHDRAW_WX(false),

    PROXY_KF(false),

    V2_CLASSIFY_LOT_SKILL(true),

    /**
     * 放在末尾
     */
    END(false);

    /**
     * Initialised from each constant's constructor argument. An enum constant is one shared
     * instance per process, so a setFull call changes the value every user of that constant sees
     * until the process ends.
     */
    private boolean isFull;

    EnumLayoutType(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    /**
     * Unrecognised strings do nothing, and context is read only by the DIALOG_CHECK_APP_UPDATE
     * branch. For example "Classify_Sprint" lower-cases to "classify_sprint" and starts
     * CLASSIFY_SPRINT with no title.
     */
    public static void jump(Context context, String type) {
        // Null or empty input returns at once, so a null string is never lower-cased.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (type.startsWith("http")) {
            WebActivity.start(type);
            return;
        }

        // Locale.ROOT keeps lower-casing independent of the device language; under a Turkish
        // default locale "I" would not become "i", and names such as CLASSIFY_LOT_SKILL would stop
        // matching.
        String key = type.toLowerCase(Locale.ROOT);
        // Branches are tested top to bottom and the first equal name wins; each compares against
        // the constant's name() lower-cased at call time.
        if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_LOT_SKILL.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_LOT_SKILL);
        } else if (TextUtils.equals(key, CLASSIFY_XINGUI.name().toLowerCase(Locale.ROOT)) || TextUtils.equals(key, CLASSIFY_XINGUI_List.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_XINGUI_List);
        } else if (TextUtils.equals(key, CLASSIFY_NEW_QUESTION.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_NEW_QUESTION, "新题练习");
        } else if (TextUtils.equals(key, LEARN_READY.name().toLowerCase(Locale.ROOT))) {
            // The title is built when jump runs from the current subject and car type strings in
            // LearnPreferences plus a fixed suffix, so it follows whatever was last saved;
            // CLASSIFY_CHAPTER and CLASSIFY_SPECIAL use the same pattern.
            CommLayoutActivityBase.start(LEARN_READY, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() +  " 顺序练习");
        } else if (TextUtils.equals(key, EXAM_READY.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(EXAM_READY, "模拟考试");
        }  else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_CHAPTER.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_CHAPTER, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 章节练习");
        } else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_SPRINT.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_SPRINT);
        } else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_SHORTHAND.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_SHORTHAND);
        } else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_SIMULATION.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_SIMULATION);
        } else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_CONSOLIDATE.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_CONSOLIDATE);
        } else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_KNOWLEDGE.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_KNOWLEDGE);
        } else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_SPECIAL.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_SPECIAL, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 专项练习");
        } else if (TextUtils.equals(key, EnumLayoutType.VIDEO_SHORT_LIST.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(VIDEO_SHORT_LIST, "技巧小视频");
        } else if (TextUtils.equals(key, EnumLayoutType.SANLI_HOME.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(SANLI_HOME);
        } else if (TextUtils.equals(key, EnumLayoutType.XFJF_HOME.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(XFJF_HOME);
        }
        else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_ERROR.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_ERROR, "我的错题");
        }
        else if (TextUtils.equals(key, EnumLayoutType.CLASSIFY_COLLECT.name().toLowerCase(Locale.ROOT))) {
            CommLayoutActivityBase.start(CLASSIFY_COLLECT, "我的收藏");
        } else if (TextUtils.equals(key, EnumLayoutType.MF_INTRO.name().toLowerCase(Locale.ROOT))) {
            // The title is empty and the Bundle comes from MFIntroFragment.getBundle, given 0 when
            // UserPreferences.isNiuBi() is true and 1 otherwise.
            CommLayoutActivityBase.start(MF_INTRO, "", MFIntroFragment.getBundle(UserPreferences.isNiuBi() ? 0 : 1));
        } else if (TextUtils.equals(key, DIALOG_CHECK_APP_UPDATE.name().toLowerCase(Locale.ROOT))) {
            SendApiController.getInstance().checkAppUpdate(context, 1);
        } else if (TextUtils.equals(key, MINE_NOTE.name().toLowerCase(Locale.ROOT))) {
            // A new empty Bundle is passed, selecting the start overload that takes a title and a
            // Bundle.
            CommLayoutActivityBase.start(MINE_NOTE, "我的笔记", new Bundle());
        }
    }
}
