package jk.together.common;

import com.jk.module.db.common.EnumCarType;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import jk.together.App;
import jk.together.storage.LearnPreferences;

public class JKUtils {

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
                || LearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor
                || LearnPreferences.getLearnKMType() != 1) {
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
        BufferedReader reader = null;
        try {
            InputStream is = App.getContext().getAssets().open("username.txt");
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            int i = 0;
            while ((nickName = reader.readLine()) != null) {
                // Pre-increment makes the first line number 1, so the loop stops with nickName
                // holding line number limit.
                if (++i == limit) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        NLog.d(">>>>>>>", "消耗时长：" + (System.currentTimeMillis() - l1));
        return nickName;
    }
}
