/*
 * Stores the signed-in user's profile fields and membership state in the inherited sPref store,
 * and applies time limits to prompts. setUserInfo writes the profile fields, then derives the
 * chosen city and province again through LearnPreferences. Membership is kept under MD5-hashed
 * keys built from the user string: one holds the expiry date and one, with "_vipType" appended,
 * holds the type. Readers rebuild these keys from DefaultPreferences.getUserId(), so the user
 * passed to setNiuBi must match that id for the reads to find it.
 */
package com.jk.module.base.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanUserNiubi;
import com.jk.module.library.storage.BaseUserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UserPreferences extends BaseUserPreferences {

    public final static String ACACHE_KEY_NIUBI = "acache_key_niubi";

    /**
     * 保存用户信息（包含基本信息，创建时间等）
     */
    public static void setUserInfo(BeanUserInfo userInfo) {

        // The shared base fields go through setBaseUser; the extra fields below are then written
        // together with one editor and one commit.
        setBaseUser(userInfo.getNick_name_(), userInfo.getPhone_(), userInfo.getHead_img_url_(), userInfo.getSex_());
        SharedPreferences.Editor editor = sPref.getEditor();
        editor.putString("createTime", userInfo.getCreate_time_());
        editor.putString("deviceId", userInfo.getDevice_id_());
        editor.putString("city", userInfo.getCity_());
        editor.putString("third_wxId", userInfo.getThird_wxid_());
        editor.putString("coachId", Common.doNullStr(userInfo.getCoachId()));
        editor.commit();

        // This also overwrites learn_city and derives learn_province from the bank version's city
        // list.
        LearnPreferences.setCityChoose(userInfo.getCity_());
    }

    public static void showName(TextView textView) {
        if (isUnLogin()) {
            textView.setText("点击登录");
        } else {
            String name = getName();
            if (!TextUtils.isEmpty(name)) {
                textView.setText(name);
            } else {
                // Falls back to the phone number when the user has no name.
                textView.setText(getPhone());
            }
        }
    }

    //////////////////牛币////////////////////////////////////////////////////////////////
    public static String setNiuBi(String user, ArrayList<BeanUserNiubi> niubiList) {
        if (niubiList == null || niubiList.size() == 0) {
            // A null or empty list writes an empty date and type 0, which ends membership for this
            // user. The cached list is left as it was.
            setNiuBi(user, "", 0);
        } else {
            ACache.getInstanceUser().put(ACACHE_KEY_NIUBI, niubiList);
            for (BeanUserNiubi bean : niubiList) {
                int vip_type_ = bean.getVip_type_();
                // The first enabled entry of type 1, 11, 12 or 13 wins, and its date is stored and
                // returned. If none qualifies, nothing is written and the earlier state stays.
                if (bean.getEnable_() == 1 && (vip_type_ == 1 || vip_type_ == 11 || vip_type_ == 12 || vip_type_ == 13)) {
                    setNiuBi(user, bean.getOn_date_(), vip_type_);
                    return bean.getOn_date_();
                }
            }
        }
        return "";
    }


    public static void setNiuBi(String user, String valid_date, int vip_type_) {
        // The user string is hashed, so the raw id never appears as a key.
        sPref.setStringValue(HttpUtils.getStringMD5(user), valid_date);
        sPref.setIntValue(HttpUtils.getStringMD5(user + "_vipType"), vip_type_);
    }

    public static boolean isNiuBi() {
        String valid_date = sPref.getStringValue(HttpUtils.getStringMD5(DefaultPreferences.getUserId()), null);
        if (!TextUtils.isEmpty(valid_date)) {
            long dateTime = 0;
            try {
                // Parsing "yyyy-MM-dd" gives the start of that day in local time. For example,
                // "2030-05-01" counts as valid only until that midnight. A failed parse leaves 0,
                // which returns false.
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(valid_date);
                dateTime = date != null ? date.getTime() : 0;
            } catch (Exception ignored) {
            }
            if (dateTime > System.currentTimeMillis()) {
                return true;
            }
        }

        return false;
    }

    public static String getNiuBiDate() {
        String niuBiValidDate = getNiuBiValidDate();
        // Reads the first four characters as the year. For example, "2099-12-31" gives 2099, and
        // any year of 2040 or later is shown as permanent use.
        if (niuBiValidDate.length() > 4) {
            int parseInt = Integer.parseInt(niuBiValidDate.substring(0, 4));
            if (parseInt >= 2040) {
                return "永久使用";
            }
        }
        return niuBiValidDate;
    }

    public static String getNiuBiValidDate() {
        return sPref.getStringValue(HttpUtils.getStringMD5(DefaultPreferences.getUserId()), "");
    }

    public static int getNiuBiType() {
        return sPref.getIntValue(HttpUtils.getStringMD5(DefaultPreferences.getUserId() + "_vipType"), 0);
    }

    public static void setOrderPreTime() {
        long existTime = sPref.getLongValue("firstOrderPreTime", 0);
        // Only the first call records a time, so later calls cannot push the start forward.
        if (existTime > 0) return;
        sPref.setLongValue("firstOrderPreTime", System.currentTimeMillis());
    }

    public static boolean isOrderPreTimeExceed2Hour() {
        long existTime = sPref.getLongValue("firstOrderPreTime", 0);
        // False until a time is recorded. 2 * 60 * 60 * 1000 = 7,200,000 ms, or 2 hours.
        return existTime > 0 && System.currentTimeMillis() - existTime > 2 * 60 * 60 * 1000;
    }

    public static boolean isCreateTimeWithinHour(int hours) {
        String msg = sPref.getStringValue("createTime", "");
        if (TextUtils.isEmpty(msg)) return true; //没数据 ，打开

        Date date = UtilTime.parseDate(msg, "yyyy-MM-dd HH:mm:ss");

        if (date == null) {
            return true; //格式化失败，也打开
        }
        // The trailing L makes the final multiplication long. For example, hours = 24 gives
        // 86,400,000 ms.
        return (System.currentTimeMillis() - date.getTime()) < hours * 60 * 60 * 1000L;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 登录页面关闭的时间
     */
    public static void setLoginCloseTime() {
        sPref.setLongValue("loginDialogCloseTime", System.currentTimeMillis());
    }

    /**
     * 登录页面关闭超过20min以上
     */
    public static boolean isLoginCloseTimeOut20Min() {
        long time = sPref.getLongValue("loginDialogCloseTime", 0);
        // A stored 0 means the dialog was never closed, so the check passes. 20 * 60 * 1000 =
        // 1,200,000 ms.
        return (System.currentTimeMillis() - time) > 20 * 60 * 1000;
    }

    ///////////////////////////////////////////////////////////////

    /**
     * 是否关闭消息推送
     */
    public static boolean isClosePush() {
        return sPref.getBooleanValue("isClosePush", false);
    }

    public static void setClosePush(boolean isClosePush) {
        sPref.setBooleanValue("isClosePush", isClosePush);
    }

    /**
     * 是否关闭个性化广告推荐
     */
    public static boolean isCloseAdPersonalise() {
        return sPref.getBooleanValue("isCloseAdPersonalise", false);
    }

    public static void setCloseAdPersonalise(boolean isCloseAdPersonalise) {
        sPref.setBooleanValue("isCloseAdPersonalise", isCloseAdPersonalise);
    }

}
