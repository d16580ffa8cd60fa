/*
 * Static helpers for the app's shared screens and learning settings. They build Intents for the
 * main and splash activities by class-name string and form page URLs by appending relative paths
 * to BaseAction.getOSSPath(). They read the learner's car type and KM type from
 * BaseLearnPreferences to pick question limits and score scaling. They also pick a random nickname
 * from a bundled text asset, and an enum pairs feedback-reply button keys with display labels.
 */
package com.jk.module.library.common.utils;

import android.content.Intent;

import com.jk.module.library.BaseApp;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class JKUtils {

    /**
     * 客服回复消息中的操作按钮
     */
    public enum FeedBackExtraBtn {
        /**
         * Each key string matches its constant's name, and each name is the label shown on the
         * button.
         */
        disableAdvertising("disableAdvertising", "关闭广告"),
        jumpQuestion("jumpQuestion", "再看看这个题目吧"),
        refreshDB("refreshDB", "刷新题库"),
        updateApp("updateApp", "更新App"),
        refreshMember("refreshMember", "查看会员状态"),
        sendCoupon("sendCoupon", "领取优惠券");

        private final String key;
        private final String name;

        FeedBackExtraBtn(String key, String name) {
            this.key = key;
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 主页面：平板（按屏幕尺寸）为横屏主页
     */
    public static Intent getMainIntent() {
        // The activity is named by a string, so a renamed or moved class fails only at runtime,
        // not at compile time.
        String className = Common.isPadBySize() ? "jk.together.main.LandMainActivity" : "jk.together.main.MainActivity";
        return new Intent().setClassName(BaseApp.getContext(), className);
    }

    /**
     * 启动页
     */
    public static Intent getSplashIntent() {
        return new Intent().setClassName(BaseApp.getContext(), "jk.together.main.SplashActivity");
    }

    /**
     * 隐私政策
     */
    public static String getUrlPrivacy() {
        // The relative path is joined straight onto the OSS prefix with no separator added, as in
        // the two URL methods below.
        return BaseAction.getOSSPath() + "jk/html/privacy.html";
    }

    /**
     * 用户协议
     */
    public static String getUrlProtocol() {
        return BaseAction.getOSSPath() + "jk/html/protocol.html";
    }

    /**
     * 教练二维码（分享链接）
     */
    public static String getCoachQrcode() {
        return BaseAction.getOSSPath() + "jk/html/coach_qrcode.html";
    }

    /**
     * 本地配置：服务器未下发时使用课程页
     */
    public static boolean isUseCourseFragment() {
        // Fixed local value that ignores any server setting.
        return true;
    }

    /**
     * 本地配置：是否跳转V2版页面（本应用不使用）
     */
    public static boolean isJumpToV2Activity() {
        return false;
    }

    /**
     * 精简题库题数：摩托车200题，科目四600题，其它500题
     */
    public static int getSimplifyLimitCount() {
        // Motorcycle is checked first, so a motorcycle learner on KM type 4 gets 200, not 600.
        if (BaseLearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {
            return 200;
        } else if (BaseLearnPreferences.getLearnKMType() == 4) {
            return 600;
        }
        return 500;
    }

    /**
     * 得分
     *
     * @param subject
     * @param score
     * @return
     */
    public static int calcScore(int subject, int score) {
        // Subject 100 keeps the raw score. Subject 50, motorcycle learners and any KM type other
        // than 1 double it, so 45 becomes 90.
        if (subject == 100) {
            return score;
        } else if (subject == 50
                || BaseLearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor
                || BaseLearnPreferences.getLearnKMType() != 1) {
            return score * 2;
        } else {
            return score;
        }
    }

    /**
     * 获取随机的用户昵称
     *
     * @return
     */
    public static String getRandomNickName() {
        long l1 = System.currentTimeMillis();
        String nickName = "";
        // 从文件随机取一行
        int limit = Common.getRandom(10000, 12490);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BaseApp.getContext().getAssets().open("username.txt"), StandardCharsets.UTF_8))) {
            int i = 0;
            // readLine returns null at end of file, so a file shorter than limit leaves nickName
            // null.
            while ((nickName = reader.readLine()) != null) {
                // Pre-increment makes the first line number 1, so the loop stops with nickName
                // holding line number limit.
                if (++i == limit) {
                    break;
                }
            }
        } catch (IOException e) {
            // If the asset cannot be opened, nickName stays as the empty string.
            e.printStackTrace();
        }
        // Logs how many milliseconds the scan to the chosen line took.
        NLog.d(">>>>>>>", "消耗时长：" + (System.currentTimeMillis() - l1));
        return nickName;
    }
}
