/*
 * Holds the extra buttons offered in feedback replies, a score multiplier driven by learning
 * preferences, and a random nickname picker. The two array methods list the enum constants in the
 * same order, so entry i of the key array and entry i of the label array describe the same button.
 * The nickname picker reads the bundled asset "username.txt" line by line and returns one line.
 */
package com.jk.module.library.common.utils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class YqjkUtil {

    /**
     * Each constant carries a key, a display name and a minimum version. The setters change the
     * shared constant for the whole process, which also changes what both array methods return.
     */
    public enum FeedBackExtraBtn {

        disableAdvertising("disableAdvertising", "关闭广告", "1.5.0"),
        jumpQuestion("jumpQuestion", "再看看这个题目吧", "1.5.0"),
        refreshDB("refreshDB", "刷新题库", "1.5.3"),
        updateApp("updateApp", "更新App", "1.5.3"),
        refreshMember("refreshMember", "查看会员状态", "1.5.3");


        private String key;
        private String name;
        private String minVersion;

        FeedBackExtraBtn(String key, String name, String minVersion) {
            this.key = key;
            this.name = name;
            this.minVersion = minVersion;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }
    }

    public static final String FeedBackExtraBtn_TAG = "FeedbackReplyExtraBtn";

    /**
     * Keeps the same constant order as getFeedBackExtraBtn_array_name so that equal indexes pair
     * up.
     */
    public static String[] getFeedBackExtraBtn_array_key() {
        String[] array = new String[]{
                FeedBackExtraBtn.disableAdvertising.getKey(),
                FeedBackExtraBtn.jumpQuestion.getKey(),
                FeedBackExtraBtn.refreshDB.getKey(),
                FeedBackExtraBtn.updateApp.getKey(),
                FeedBackExtraBtn.refreshMember.getKey()};
        return array;
    }

    /**
     * Each entry joins the name and the minimum version with "_"; for example, refreshDB yields
     * "刷新题库_1.5.3".
     */
    public static String[] getFeedBackExtraBtn_array_name() {
        String[] array = new String[]{
                FeedBackExtraBtn.disableAdvertising.getName() + "_" + FeedBackExtraBtn.disableAdvertising.getMinVersion(),
                FeedBackExtraBtn.jumpQuestion.getName() + "_" + FeedBackExtraBtn.jumpQuestion.getMinVersion(),
                FeedBackExtraBtn.refreshDB.getName() + "_" + FeedBackExtraBtn.refreshDB.getMinVersion(),
                FeedBackExtraBtn.updateApp.getName() + "_" + FeedBackExtraBtn.updateApp.getMinVersion(),
                FeedBackExtraBtn.refreshMember.getName() + "_" + FeedBackExtraBtn.refreshMember.getMinVersion()};
        return array;
    }

    public static int calcScore(int kmType, int score) {
        // 50 always doubles, 100 never does; otherwise depends on the learned car type and subject
        if (kmType == 50) {
            return score * 2;
        } else if (kmType != 100 && (BaseLearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor || BaseLearnPreferences.getLearnKMType() != 1)) {
            return score * 2; //摩托车无论是那个科目都乘以2
        }
        return score;
    }

    /**
     * 作用：随机生成昵称
     */
    public static String getRandomNickName() {
        long dbStartTime = System.currentTimeMillis();
        String line = "";
        int index = 0;
        int min = 10000;
        int max = 12490;
        // The target line number is drawn with Common.getRandom between 10000 and 12490.
        int random = Common.getRandom(min, max);
        try (InputStream is = BaseApp.getContext().getAssets().open("username.txt");
             InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(isr)) {
            // Lines are counted from 1, and the loop stops on the line whose count equals the
            // target. If the file has fewer lines, the loop runs to the end and null is returned.
            // On an IOException, the last line read, or "", is returned.
            while ((line = br.readLine()) != null) {
                index++;
                if(index == random){
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The elapsed reading time is only logged and does not affect the result.
        long dbEndTime = System.currentTimeMillis();
        long dbTime = dbEndTime - dbStartTime;
        NLog.d(">>>>>>>", "消耗时长：" + dbTime);
        return line;
    }

}
