/*
 * Signed-in user state on top of the inherited sPref store: profile fields and their display on a
 * TextView and ImageView, NiuBi validity dates and types, and timestamps for order and login
 * prompts. A user counts as logged in when either a phone or a third-party id is stored, and the
 * display helpers branch on that first. NiuBi data enters through setNiuBi(user_id, list), which
 * caches the list and saves the first matching entry's date and type under MD5-hashed keys.
 * isNiuBi, getNiuBiValidDate and getNiuBiType read those keys back through
 * DefaultPreferences.getUserId, so the id used when saving must be that same user id.
 */
package jk.together.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanUserNiubi;
import com.jk.module.library.storage.BaseUserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jk.together.R;

public class UserPreferences extends BaseUserPreferences {


    /**
     * Key under which the full NiuBi list is put into the user ACache.
     */
    public static final String ACACHE_KEY_NIUBI = "acache_key_niubi";

    /**
     * 是否是未登录用户
     */
    public static boolean isUnLogin() {
        // Logged in if either the phone or the third-party id is non-empty; only both empty counts
        // as not logged in.
        return TextUtils.isEmpty(getPhone()) && TextUtils.isEmpty(getThirdWxId());
    }


    /**
     * 保存用户信息
     */
    public static void setUserInfo(BeanUserInfo userInfo) {

        // The base fields are saved through setBaseUser first, then the remaining fields go into
        // one editor batch.
        setBaseUser(userInfo.getNick_name_(), //
                userInfo.getPhone_(), //
                userInfo.getHead_img_url_(), //
                userInfo.getSex_());

        SharedPreferences.Editor edit = sPref.getEditor();
        edit.putString("createTime", userInfo.getCreate_time_());
        edit.putString("deviceId", userInfo.getDevice_id_());
        edit.putString("city", userInfo.getCity_());
        edit.putString("third_wxId", userInfo.getThird_wxid_());
        // commit is synchronous, so the values are persisted before the method returns; the
        // createTime written here drives the isCreateTimeWithin checks.
        edit.commit();
    }

    public static String getThirdWxId() {
        return sPref.getStringValue("third_wxId", "");
    }

    /**
     * 获取昵称 并显示到控件上
     */
    public static void showName(TextView textView) {
        if (isUnLogin()) {
            textView.setText("点击登录");
        } else {
            // Falls back to the phone number when the nickname is empty.
            String nikeName = getName();
            if (!TextUtils.isEmpty(nikeName)) {
                textView.setText(nikeName);
            } else {
                textView.setText(getPhone());
            }
        }
    }

    /**
     * 获取头像 并显示到控件上
     */
    public static void showHead(ImageView imageView) {
        if (isUnLogin()) {
            imageView.setImageResource(R.mipmap.ic_default_head_empty);
        } else {
            // Any value other than 男, empty included, selects the girl avatar.
            boolean isMen = TextUtils.equals(getSex(), "男");
            int defaultRes = R.mipmap.ic_avatar_boy;

            String headUrl = getHeadUrl();
            if (TextUtils.isEmpty(headUrl)) {
                if (isMen) {
                    imageView.setImageResource(R.mipmap.ic_avatar_boy);
                } else {
                    imageView.setImageResource(R.mipmap.ic_avatar_girl);
                }
            } else {
                if (!isMen) {
                    defaultRes = R.mipmap.ic_avatar_girl;
                }
                // defaultRes matches the stored sex and is passed to GlideUtil together with the
                // remote URL.
                GlideUtil.show(imageView, headUrl, defaultRes);
            }
        }
    }


    public static String setNiuBi(String user_id, ArrayList<BeanUserNiubi> datas) {
        // A null or empty list stores an empty date and type 0, so isNiuBi then returns false.
        if (datas == null || datas.size() <= 0) {
            setNiuBi(user_id, "", 0);
            return "";
        }

        // The whole list is cached before filtering, disabled entries included.
        ACache.getInstanceUser().put(ACACHE_KEY_NIUBI, datas);
        for (BeanUserNiubi bnb : datas) {
            int vip_type = bnb.getVip_type_();
            // The first entry in list order that is enabled (enable value 1) and has type 1, 11,
            // 12 or 13 wins, and later matches are ignored. If no entry matches, nothing is saved
            // and any earlier date and type stay in place.
            if (bnb.getEnable_() == 1 && (vip_type == 1 || vip_type == 11 || vip_type == 12 || vip_type == 13)) {
                setNiuBi(user_id, bnb.getOn_date_(), vip_type);
                return bnb.getOn_date_();
            }
        }
        return "";
    }

    public static void setNiuBi(String user_id, String validDate, int vipType) {
        // Keys are the MD5 of the user id and of the id plus _vipType, so each user id gets its
        // own stored pair.
        sPref.setStringValue(HttpUtils.getStringMD5(user_id), validDate);
        sPref.setIntValue(HttpUtils.getStringMD5(user_id + "_vipType"), vipType);
    }

    public static boolean isNiuBi() {
        // Reads with a null default, then checks for empty; an unparseable date leaves the time at
        // 0, which is never in the future, so the result is false.
        String dateString = sPref.getStringValue(HttpUtils.getStringMD5(DefaultPreferences.getUserId()), null);
        if (TextUtils.isEmpty(dateString)) return false;

        long date = 0;
        try {
            // yyyy-MM-dd parses to midnight local time, so validity ends at the start of the
            // stored day, not at its end.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date d = dateFormat.parse(dateString);
            date = d != null ? d.getTime() : 0;
        } catch (Exception ignored) {
        }

        return date > System.currentTimeMillis();
    }

    public static String getNiuBiDate() {
        String niuBiDate = getNiuBiValidDate();
        // A date whose first four characters read as a year of 2040 or later is shown as 永久使用
        // instead; a non-numeric prefix makes Integer.parseInt throw.
        if (niuBiDate.length() > 4) {
            String year = niuBiDate.substring(0, 4);
            if (Integer.parseInt(year) >= 2040) {
                return "永久使用";
            }
        }
        return niuBiDate;
    }

    public static String getNiuBiValidDate() {
        return sPref.getStringValue(HttpUtils.getStringMD5(DefaultPreferences.getUserId()), "");
    }

    public static int getNiuBiType() {
        return sPref.getIntValue(HttpUtils.getStringMD5(DefaultPreferences.getUserId() + "_vipType"), 0);
    }


    /**
     * 设置-第一次下单点击时间
     */
    public static void setOrderPreTime() {
        // 如果已经记录了 就不在刷新时间了
        if (sPref.getLongValue("firstOrderPreTime", 0) > 0) return;
        sPref.setLongValue("firstOrderPreTime", System.currentTimeMillis());
    }

    /**
     * 第一次下单点击 是否超过了2小时
     */
    public static boolean isOrderPreTimeExceed2Hour() {
        long times = sPref.getLongValue("firstOrderPreTime", 0);
        // A time that was never recorded yields false, not expired.
        if (times <= 0) return false;
        // Two hours is 7,200,000 ms.
        return System.currentTimeMillis() - times > 2 * 60 * 60 * 1000;
    }

    private static boolean isCreateTimeWithin_hour(int hour) {
        String createTime = sPref.getStringValue("createTime", "");
        // A missing or unparseable createTime counts as inside the window, so these checks report
        // true.
        if (TextUtils.isEmpty(createTime)) return true;

        Date createDate = UtilTime.parseDate(createTime, "yyyy-MM-dd HH:mm:ss");
        if (createDate == null) return true;

        // hour * 3,600,000 is computed in int; for 24 hours it is 86,400,000, well within int
        // range.
        return System.currentTimeMillis() - createDate.getTime() < hour * 60 * 60 * 1000;
    }

    /**
     * 获取创建时间 是否在6小时内
     */
    public static boolean isCreateTimeWithin6Hour() {
        return isCreateTimeWithin_hour(6);
    }

    /**
     * 获取创建时间 是否在12小时内
     */
    public static boolean isCreateTimeWithin12Hour() {
        return isCreateTimeWithin_hour(12);
    }

    /**
     * 获取创建时间 是否在24小时内
     */
    public static boolean isCreateTimeWithin24Hour() {
        return isCreateTimeWithin_hour(24);
    }

    /**
     * 获取创建时间
     */
    public static String getCreateTime() {
        return sPref.getStringValue("createTime", "");
    }


    /**
     * 记录登录界面关闭时间
     */
    public static void setLoginCloseTime() {
        sPref.setLongValue("loginDialogCloseTime", System.currentTimeMillis());
    }

    /**
     * 获取登录界面关闭时间 是否超过20分钟
     */
    public static boolean isLoginCloseTimeOut20Min() {
        // With no stored close time the difference is the whole current time, so the check reports
        // true; the window is 1,200,000 ms.
        long differ = System.currentTimeMillis() - sPref.getLongValue("loginDialogCloseTime", 0);
        return differ > 20 * 60 * 1000;
    }

}
