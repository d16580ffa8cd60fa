/*
 * Static helpers for an Android app, most of which read resources, services or package data from
 * the shared BaseApp.getContext(). They cover dp-to-pixel conversion, number and size formatting,
 * manifest meta-data lookup, keyword highlighting, file moves and copies, show/hide animations,
 * system bar styling and keyboard control. Several methods build on others: the app-id and channel
 * getters call the meta-data readers, moveDirectory calls moveFileToDirectory and itself,
 * copyUriToFile hands file URIs to copyFileToFile, jumpToMarket checks isAppInstalled, and
 * ScreenshotsFull names its file with getRandom. The only value kept between calls is the device
 * MAC string, which getMac stores in BaseDefaultPreferences.
 */
package com.jk.module.library.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.jk.module.library.BaseApp;
import com.jk.module.library.R;
import com.jk.module.library.storage.BaseDefaultPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class declares no fields, so calls share no in-memory state; the one cached value lives in
 * BaseDefaultPreferences via getMac.
 */
public class Common {

    /**
     * dip 转换 px
     *
     * @param dpValue
     * @return
     */
    public static int dip2px(float dpValue) {
        float scale = BaseApp.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28, where a plain cast would give 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp像素单位转换为像素
     *
     * @param value
     * @return
     */
    public static int getPixels(int value) {
        // The float from applyDimension is truncated by the cast, not rounded, so at density 2.75
        // a value of 10 gives 27 here but 28 from dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, BaseApp.getContext().getResources().getDisplayMetrics());
    }

    /**
     * dp像素单位转换为像素，这个用于不在未启用的Activity中使用的DisplayMetrics时使用
     *
     * @param displayMetrics
     * @param value
     * @return
     */
    public static int getPixels(DisplayMetrics displayMetrics, int value) {
        // The caller supplies the metrics, so the result follows that display's density instead of
        // the application context's.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }

    /**
     * 获取屏幕物理高度
     */
    public static int getScreenHeightPixels(WindowManager windowManager) {
        int heightPixels = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics reports the full physical display height, including system bar areas
            // that the resource metrics may leave out.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            heightPixels = metrics.heightPixels;
        } catch (Exception e) {
        }

        // A zero height, from an exception or from unfilled metrics, falls back to the application
        // resources' display height, so the method does not return 0 because the real metrics
        // failed.
        if (heightPixels == 0)
            heightPixels = BaseApp.getContext().getResources().getDisplayMetrics().heightPixels;

        return heightPixels;
    }

    /**
     * 自动转换bytes的大小单位
     *
     * @param size
     * @return
     */
    public static String convertSize(double size) {
        String resultSize = "0";
        // Thresholds are strict, so exactly 1048576 falls to the KB branch and prints "1024 KB",
        // and 1536 prints "1.5 KB" through the "#.##" pattern, which drops trailing zeros.
        if (size > (1024 * 1024)) {
            DecimalFormat df = new DecimalFormat("#.##");
            double siz = size / (1024 * 1024);
            resultSize = df.format(siz) + " MB";
        } else if (size > (1024)) {
            DecimalFormat df = new DecimalFormat("#.##");
            double siz = size / 1024;
            resultSize = df.format(siz) + " KB";
        } else if (size <= 1024) {
            // The double is concatenated as is, so 512 prints as "512.0 字节".
            resultSize = size + " 字节";
        } else {
            resultSize = "" + size;
        }
        return resultSize;
    }

    /**
     * 时间补齐
     *
     * @param time
     */
    public static String addZero(int time) {
        // Pads one-digit values to two characters for time display: 5 gives "05", 12 stays "12".
        return (time < 10 ? "0" : "") + time;
    }

    /**
     * 获取指定字体大小的文本的宽度
     *
     * @param fontSize
     * @param testString
     * @return
     */
    public static float getTextWidth(float fontSize, String testString) {
        Paint paint = new TextPaint() {
        };
        paint.setTextSize(fontSize);
        // The width is measured with a default typeface at the given size, so it may differ from
        // text drawn with another font.
        return paint.measureText(testString);
    }

    /**
     * 获取包名
     *
     * @return
     */
    public static String getPackageName() {
        String pn = "";
        try {
            //获取包信息
            pn = BaseApp.getContext().getPackageManager().getPackageInfo(BaseApp.getContext().getPackageName(), 0).packageName;//获取包名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pn;
    }

    /**
     * 获取Android ID
     *
     * @return
     */
    public static String getAndroidID() {
        return Settings.Secure.getString(BaseApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 复制到剪贴板
     *
     * @param value
     */
    public static void copyToClipboard(String value) {
        ClipboardManager cm = (ClipboardManager) BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the plain text value is placed on the clipboard.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText(null, value));
    }

    public static double string2double(String string) {
        double rzt = 0;
        // Null or empty input returns 0 without parsing, and any text that does not parse also
        // yields 0, so callers cannot tell "0" from bad input.
        if (TextUtils.isEmpty(string)) return rzt;

        try {
            rzt = Double.parseDouble(string);
        } catch (Exception e) {
        }

        return rzt;
    }

    public static String double2string(double d) {
        // Whole values print without a decimal part: 2.0 gives "2", 2.5 gives "2.5".
        if (d == 0) return "0";
        if (d == (int) d) return String.valueOf((int) d);
        return String.valueOf(d);
    }

    public static String double2Money(double val) {
        // The BigDecimal is built from the exact binary double and then rounded half-up to two
        // decimals, so 7.999 becomes 8.00 and the method returns "8"; 12.5 returns "12.5".
        BigDecimal bigDecimal = new BigDecimal(val).setScale(2, RoundingMode.HALF_UP);
        double doubleValue = bigDecimal.doubleValue();
        if (doubleValue == (int) doubleValue) {
            return "" + (int) doubleValue;
        } else {
            return "" + doubleValue;
        }
    }

    public static String float2int(float f) {
        // The cast truncates toward zero, so 3.9 gives "3" and -3.9 gives "-3".
        return String.valueOf((int) f);
    }

    /**
     * Computes dividend * 100 / divisor at scaleCount decimals: (1, 3, 1) gives "33.3", (3, 3, 2)
     * gives "100". A zero divisor returns "0" before dividing.
     */
    public static String calcPercentage(int dividend, int divisor, int scaleCount) {
        if (divisor == 0) return "0";
        return double2string(new BigDecimal(dividend * 100.0 / divisor).setScale(scaleCount, RoundingMode.HALF_UP).doubleValue());
    }

    public static int getColor(int code) {
        // Codes up to 20 are turned into a field name such as "color_common_7" and looked up by
        // reflection; a name with no matching field yields -1 from getResId.
        if (code <= 20)
            return getResId("color_common_" + code, R.color.class);

        // Any code above 20 maps to the last colour, color_common_20.
        return R.color.color_common_20;
    }

    /**
     * 根据资源名称获取Id
     *
     * @param variableName
     * @param cls
     * @return
     */
    public static int getResId(String variableName, Class<?> cls) {
        try {
            Field idField = cls.getDeclaredField(variableName);
            // The fields of a generated resource class are static, so the object passed to getInt
            // is ignored and the constant id is read.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks a missing or unreadable field; callers must check for it before using the
            // value as a resource id.
            return -1;
        }
    }

    public static int getMetaValueInteger(String key) {
        if (key == null) return 0;
        try {
            // GET_META_DATA is needed for the metaData bundle to be filled in on the returned
            // ApplicationInfo.
            ApplicationInfo appInfo = BaseApp.getContext().getPackageManager().getApplicationInfo(BaseApp.getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo != null ? appInfo.metaData : null;
            // Bundle.getInt returns 0 when the key is absent or holds a non-integer, so a missing
            // entry and a stored 0 look the same.
            if (bundle != null) return bundle.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {

        }

        return 0;
    }

    public static String getMetaValue(String key) {
        if (TextUtils.isEmpty(key)) return "";
        try {
            ApplicationInfo appInfo = BaseApp.getContext().getPackageManager().getApplicationInfo(BaseApp.getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) return "";

            Bundle bundle = appInfo.metaData;
            if (bundle == null) return "";
            // Bundle.getString returns null when the key is missing or holds a non-string value,
            // so this path can return null while the other failure paths return "".
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {

        }

        return "";
    }

    public static String getWeixinAppId() {
        return getMetaValue("weixin_app_id");
    }

    public static String getQQAppId() {
        // Read as an integer meta-data value and turned into text, so a missing key comes back as
        // "0" rather than an empty string.
        int qq = getMetaValueInteger("qq_app_id");
        return qq + "";
    }


    public static String getUmengChannel() {
        return getMetaValue("UMENG_CHANNEL");
    }

    public static SpannableStringBuilder getKeywordsSpanned(String content, String keywords, int color, boolean bold) {
        if (TextUtils.isEmpty(content)) return new SpannableStringBuilder();
        // Every "。" gains a following line break before spans are placed, so matching runs on this
        // changed text and span positions refer to it, not to the original content.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content.replace("。", "。\n"));
        if (TextUtils.isEmpty(keywords)) return spannableString;
        // Keywords are separated by '|'; the HashSet drops duplicates and empty pieces are
        // skipped, so "a||b|a" yields the two keywords a and b.
        String[] split = keywords.split("\\|");
        HashSet<String> list = new HashSet<>();
        for (String splitChildOne : split) {
            if (TextUtils.isEmpty(splitChildOne)) continue;
            list.add(splitChildOne);
        }

        for (String str : list) {
            // The presence check uses the original content; the line breaks added above come after
            // "。" and do not split a keyword unless the keyword itself contains that character.
            if (!content.contains(str)) continue;
            // Each keyword is quoted before compiling, so characters such as '.', '*' or '(' match
            // as literal text.
            Matcher spriderMatcher = Pattern.compile(Pattern.quote(str)).matcher(spannableString);
            while (spriderMatcher.find()) {
                int start = spriderMatcher.start();
                int end = spriderMatcher.end();
                // Each match gets its own span, so overlapping keywords can both colour the same
                // characters, the later span applied over the earlier.
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The bold span is inclusive at its end, so text inserted right after a bolded
                // match is also bold, while the colour span does not extend.
                if (bold) spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        return spannableString;
    }

    public static SpannableStringBuilder getKeywordsSpanned(String content, String keywords) {
        // Default highlight: a fixed red colour without bold.
        return getKeywordsSpanned(content, keywords, Color.parseColor("#ff2200"), false);
    }

    public static <T> T getJsonFromAssets(String fileName, Class<T> tClass) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = BaseApp.getContext().getAssets();
        // try-with-resources closes the asset stream even when reading fails.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without line breaks, which is enough for JSON since line breaks
                // only separate tokens.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After a read error the partial or empty text collected so far is still handed to
        // fastjson for parsing.
        return JSON.parseObject(stringBuilder.toString(), tClass);
    }

    /**
     * 控制手机震动
     */
    public static void vibrate(long time) {
        Vibrator vibrator = (Vibrator) BaseApp.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;

        // API 26 and above use a one-shot VibrationEffect at default strength; older devices use
        // the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(time);
        }
    }

    public static String getMac() {
        String macSerial = BaseDefaultPreferences.getDeviceMac();
        // A value stored by an earlier call is returned directly, so the lookups below run only
        // while the preference is empty.
        if (!TextUtils.isEmpty(macSerial)) return macSerial;

        // Below API 24 the address is the first line of the wlan0 sysfs file; an IOException
        // leaves an empty string.
        if (Build.VERSION.SDK_INT < 24) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"))) {
                macSerial = reader.readLine();
            } catch (IOException ex) {
                // 赋予默认值
                ex.printStackTrace();
                macSerial = "";
            }
        } else {
            try {
                //7.0之后方式
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (!intf.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] mac_bytes = intf.getHardwareAddress();
                    if (mac_bytes != null) {
                        StringBuilder buf = new StringBuilder();
                        for (byte mac_byte : mac_bytes) {
                            buf.append(String.format("%02X:", mac_byte));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 固定值，不使用读取到的地址
            macSerial = "ff:00:00:00:00:00";
        }

        // Whatever was chosen, including an empty string, is written back; an empty value is read
        // again on the next call because of the emptiness check above.
        BaseDefaultPreferences.setDeviceMac(macSerial);
        return macSerial;
    }

    /**
     * 获得随机数
     *
     * @param len 随机数长度
     * @return String类型
     */
    public static String getRandom(int len) {
        //随机生成一个int型数值
        int r = new Random().nextInt();
        //如果随机数为负数，取绝对值
        if (r < 0) r = r * (-1);
        // Negative results are flipped to positive above, so s holds only digits.
        String s = String.valueOf(r);
        // Shorter numbers are left-padded with zeros to exactly len characters, for example r =
        // 123 with len 5 gives "00123".
        if (len > s.length()) {
            StringBuilder zero = new StringBuilder();
            for (int i = 0; i < len - String.valueOf(r).length(); i++) {
                zero.append("0");
            }
            zero.append(r);
            return zero.toString();
        }
        // Longer numbers keep their last len digits: r = 123456789 with len 4 gives "6789"; len 0
        // gives "", and len must not be negative.
        return s.substring(s.length() - len, s.length());
    }

    /**
     * 获得一个范围内的随机数
     */
    public static int getRandom(int a, int b) {
        // nextInt(b - a + 1) requires b >= a. For a=1, b=6: r is 0..5, plus 1 gives 1..6.
        int r = new Random().nextInt(b - a + 1);
        return r + a;
    }

    /**
     * 晃动
     */
    public static void shakeView(View view) {
        // Plays the shake_x animation from the library's resources; visibility is left unchanged.
        view.startAnimation(AnimationUtils.loadAnimation(BaseApp.getContext(), R.anim.shake_x));
    }

    public static void showView(View view) {
        showView(view, false);
    }

    public static void showView(View view, boolean isPushDown) {
        // A view that is already visible is left alone, so repeated calls do not restart the entry
        // animation.
        if (view.getVisibility() == View.VISIBLE) return;
        // Clearing first stops any animation still running, for example a hide started just
        // before.
        view.clearAnimation();
        // push_down_in is used when isPushDown is true, otherwise slide_right_in.
        view.startAnimation(AnimationUtils.loadAnimation(BaseApp.getContext(), isPushDown ? R.anim.push_down_in : R.anim.slide_right_in));
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        hideView(view, false);
    }

    public static void hideView(View view, boolean isPushDown) {
        // Only a visible view is hidden; INVISIBLE and GONE views return at once.
        if (view.getVisibility() != View.VISIBLE) return;
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(BaseApp.getContext(), isPushDown ? R.anim.push_down_out : R.anim.slide_right_out));
        // The view becomes GONE right after the exit animation starts, not when it ends.
        view.setVisibility(View.GONE);
    }

    /**
     * 手机号验证
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobiles) {
        //严令禁止，任何修改
        String regexp = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        // The pattern accepts exactly 11 digits whose first is 1 and second is 3 to 9; a null
        // argument makes matcher throw.
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static String hideMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) return "";
        // Long numbers keep the first three and last four characters: "12345678901" becomes
        // "123****8901".
        if (mobile.length() >= 11)
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);

        // Five to ten characters keep the first three and last two: "12345" becomes "123****45".
        if (mobile.length() >= 5)
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 2);

        // Three or four characters keep only the first three, so "1234" becomes "123****".
        if (mobile.length() >= 3)
            return mobile.substring(0, 3) + "****";

        // Fewer than three characters are returned unmasked.
        return mobile;
    }

    /**
     * 判断该app是否安装
     */
    public static boolean isAppInstalled(String appPackageName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only the basic package info; NameNotFoundException leaves
            // packageInfo null, which is read as not installed.
            packageInfo = BaseApp.getContext().getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageInfo != null;
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinInstalled() {
        // Checks one fixed package name through isAppInstalled.
        return isAppInstalled("com.tencent.mm");
    }

    public static boolean isQQInstalled() {
        // Checks one fixed package name through isAppInstalled.
        return isAppInstalled("com.tencent.mobileqq");
    }

    public static boolean moveFileToFile(String fromFile, String toFile) {
        File sourceFile = new File(fromFile);
        // Only an existing regular file can be moved; directories and missing paths return false.
        if (!sourceFile.exists() || !sourceFile.isFile()) return false;
        //检查目录
        String dirPath = toFile.substring(0, toFile.lastIndexOf("/") + 1);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The result is that of File.renameTo; the mkdirs result above is not checked, so a failed
        // directory creation shows up as a false here.
        return sourceFile.renameTo(new File(toFile));
    }

    public static boolean moveFileToDirectory(String fromFile, String toDir) {
        File sourceFile = new File(fromFile);
        if (!sourceFile.exists() || !sourceFile.isFile()) return false;
        //检查目录
        File dir = new File(toDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file keeps its own name inside toDir, joined with the platform separator.
        return sourceFile.renameTo(new File(toDir + File.separator + sourceFile.getName()));
    }

    public static boolean moveDirectory(String fromDir, String toDir) {
        File sourceFile = new File(fromDir);
        if (!sourceFile.exists() || !sourceFile.isDirectory()) return false;
        //检查目录
        File dir = new File(toDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 遍历所有文件
        File[] fileList = sourceFile.listFiles();
        if (fileList != null) {
            // Children are moved one by one, files into the target and subdirectories recursively
            // into a same-named target subdirectory; their individual results are ignored.
            for (File file : fileList) {
                if (file.isFile()) {
                    moveFileToDirectory(file.getAbsolutePath(), dir.getAbsolutePath());
                } else if (file.isDirectory()) {
                    moveDirectory(file.getAbsolutePath(), dir.getAbsolutePath() + File.separator + file.getName());
                }
            }
        }
        //删除文件夹
        return sourceFile.delete();
    }

    public static boolean renameFile(String oldPath, String newName) {
        try {
            File oldFileName = new File(oldPath);
            // newName is taken as a full path, not a bare file name; a relative value resolves
            // against the process working directory.
            File newFileName = new File(newName);
            // Returns the result of renameTo; an exception also gives false.
            return oldFileName.renameTo(newFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyFileToFile(String fromFile, String toFile) {
        File sourceFile = new File(fromFile);
        // A missing source returns silently; any existing destination file is overwritten by
        // FileOutputStream.
        if (!sourceFile.exists()) return;

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(toFile);
            byte[] buffer = new byte[1444];
            int i;
            // Copies in 1444-byte chunks until read returns -1 at end of stream.
            while ((i = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, i);
            }
        } catch (Exception e) {
            // Errors are only logged, so a copy that fails halfway can leave a partial destination
            // file without telling the caller.
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own try, so a failure closing one still lets the other
            // be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void copyUriToFile(Uri fromFile, String toFile) {
        if (fromFile == null) return;

        if (TextUtils.equals(fromFile.getScheme(), "file")) {
            copyFileToFile(fromFile.getPath(), toFile);
            return;
        }

        // Only the content scheme is read through the ContentResolver; any other scheme returns
        // without copying.
        if (!TextUtils.equals(fromFile.getScheme(), "content")) return;

        ContentResolver cr = BaseApp.getContext().getContentResolver();

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = cr.openInputStream(fromFile);
            // openInputStream may return null, in which case nothing is written.
            if (inputStream == null) return;

            // API 29 and above use android.os.FileUtils.copy; older versions fall back to the same
            // manual chunk loop as copyFileToFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fileOutputStream = new FileOutputStream(toFile);
                FileUtils.copy(inputStream, fileOutputStream);
                fileOutputStream.close();
            } else {
                fileOutputStream = new FileOutputStream(toFile);
                byte[] buffer = new byte[1444];
                int i;
                while ((i = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置视图往上滑动耗时毫秒显示出来
     */
    public static void setSlideUp(View v, int lDuration) {
        // A view that is already visible returns at once, so the animation does not replay.
        if (v.getVisibility() == View.VISIBLE)
            return;
        v.setVisibility(View.VISIBLE);
        // Starts offset down by the view's own height and slides to its layout position; a view
        // not laid out yet has height 0 and does not move.
        TranslateAnimation animation = new TranslateAnimation(0, 0, v.getHeight(), 0);
        animation.setDuration(lDuration);
        // fillAfter keeps the final transform in place after the animation ends.
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * 视图往下滑动耗时毫秒隐藏
     */
    public static void setSlideDown(View v, int lDuration) {
        // Only GONE counts as hidden here, so an INVISIBLE view is still animated and then made
        // GONE.
        if (v.getVisibility() == View.GONE)
            return;
        // Slides from the layout position down by the view's height over lDuration milliseconds.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, v.getHeight());
        animation.setDuration(lDuration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only once the slide has finished, so the view stays visible
                // while it moves out.
                v.setVisibility(View.GONE);
            }
        });
        v.startAnimation(animation);
    }

    /**
     * 根据厂商获取跳转应用市场详情页的Intent，对应市场未安装时返回null
     *
     * @return
     */
    public static Intent jumpToMarket() {
        String marketPackage = "";
        // The first three checks use Build.MANUFACTURER and the rest Build.BRAND, so a device is
        // matched in that order and the first hit picks the store package.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            marketPackage = "com.huawei.appmarket";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("honor")) {
            marketPackage = "com.huawei.appmarket";
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            marketPackage = "com.xiaomi.market";
        } else if (android.os.Build.BRAND.equalsIgnoreCase("oppo")) {
            marketPackage = "com.oppo.market";
        } else if (android.os.Build.BRAND.equalsIgnoreCase("realme")) {
            marketPackage = "com.heytap.market";
        } else if (android.os.Build.BRAND.equalsIgnoreCase("oneplus")) {
            marketPackage = "com.heytap.market";
        } else if (android.os.Build.BRAND.equalsIgnoreCase("vivo")) {
            marketPackage = "com.bbk.appstore";
        } else if (android.os.Build.BRAND.equalsIgnoreCase("meizu")) {
            marketPackage = "com.meizu.mstore";
        } else if (android.os.Build.BRAND.equalsIgnoreCase("samsung")) {
            marketPackage = "com.sec.android.app.samsungapps";
        } else if (android.os.Build.BRAND.equalsIgnoreCase("lenovo")) {
            marketPackage = "com.bbk.appstore";
        } else {
            // Devices that match none of the names fall back to one fixed store package.
            marketPackage = "com.tencent.android.qqdownloader";//应用宝
        }

        if (TextUtils.isEmpty(marketPackage)) return null;
        // If the chosen store app is not installed the method returns null instead of an Intent
        // that no store would handle.
        if (!isAppInstalled(marketPackage)) return null;

        // The market URI names this app's own package, so the store opens on its detail page.
        Uri marketUri = Uri.parse("market://details?id=" + BaseApp.getContext().getPackageName());
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // Setting the package restricts resolution to the chosen store rather than offering a
            // chooser.
            marketIntent.setPackage(marketPackage);
            // NEW_TASK lets the Intent be started from a non-Activity context.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return marketIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status and navigation flags are cleared first, as they stop the window from
        // applying a custom bar colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // These layout flags let content extend under the status and navigation bars while keeping
        // insets stable.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(option);
        // The window must draw the system bar backgrounds itself for setStatusBarColor to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColorBlack(Window window) {
        // The navigation bar takes the library colour learn_view_line_top_black.
        window.setNavigationBarColor(BaseApp.getContext().getResources().getColor(R.color.learn_view_line_top_black, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int uiVisibility = window.getDecorView().getSystemUiVisibility();
            // On API 26 and above the light-navigation flag is cleared so the navigation bar icons
            // are drawn light on the dark bar; the other visibility flags are kept.
            uiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(uiVisibility);
        }
    }

    /**
     * 当前包名的 versionCode
     */
    public static int thisVersionCode() {
        int vcode = 0;
        try {
            PackageInfo packageInfo = BaseApp.getContext().getPackageManager().getPackageInfo(BaseApp.getContext().getPackageName(), 0);
            // Returns the int versionCode field; 0 is returned only when the package cannot be
            // found.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return vcode;
    }

    public static String thisVersionName() {
        try {
            PackageInfo packageInfo = BaseApp.getContext().getPackageManager().getPackageInfo(BaseApp.getContext().getPackageName(), 0);
            // versionName can be null if none is declared; "" is returned only when the package
            // cannot be found.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    //屏幕截图
    public static String ScreenshotsFull(Activity activity) {
        // 获取屏幕
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        // Enabling and building the drawing cache renders the decor view, so the capture includes
        // everything drawn in the window.
        dView.buildDrawingCache();
        // The bitmap is taken from the cache at the view's measured size before the cache is
        // disabled and destroyed below.
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache(), 0, 0, dView.getMeasuredWidth(), dView.getMeasuredHeight());
        dView.setDrawingCacheEnabled(false);
        dView.destroyDrawingCache();

        String sdCAt = BaseApp.getContext().getExternalCacheDir().getPath();
        // The name joins "Screenshots", a second-resolution timestamp and four random digits, so
        // two captures in the same second get different names unless the digits repeat.
        String sdCFile = "Screenshots" + UtilTime.now("yyyyMMddHHmmss") + "_" + Common.getRandom(4) + ".jpg";

        // Saved at quality 95 in the app's external cache directory; the returned path is built
        // the same way, with a '/' separator.
        UtilPicture.saveSelfDirectory(bmp, 95, sdCAt, sdCFile);
        return sdCAt + "/" + sdCFile;
    }

    // 隐藏键盘
    public static void hideSoftInputFromWindow(View ed) {
        // A null view is ignored, and any exception from the input method service is swallowed.
        if (ed != null) {
            try {
                InputMethodManager imm = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // hideSoftInputFromWindow uses the view's window token, so the view must be
                    // attached to a window to close the keyboard.
                    imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        // peekDecorView returns null if the decor view has not been created yet; the View overload
        // then does nothing.
        View view = activity.getWindow().peekDecorView();
        hideSoftInputFromWindow(view);
    }

    // 显示键盘
    public static void showSoftInputFromWindow(View ed) {
        try {
            InputMethodManager imm = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is open
            // closes it; the view is used only to reach the service.
            if (imm != null)
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    // 屏幕尺寸
    public static boolean isPadBySize() {
        Display display = ((WindowManager) BaseApp.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Physical pixels divided by dots per inch give the size in inches on each axis, for
        // example 1600 px at 320 dpi is 5 inches.
        double x = Math.pow((double) display.getMode().getPhysicalWidth() / (double) dm.xdpi, 2);
        double y = Math.pow((double) display.getMode().getPhysicalHeight() / (double) dm.ydpi, 2);
        // The diagonal follows from Pythagoras: 5 by 8 inches gives the square root of 25 + 64,
        // about 9.43, which counts as a tablet.
        double screenInches = Math.sqrt(x + y); // 屏幕尺寸
        NLog.e("caonima", "屏幕尺寸是：" + screenInches + "，物理分辨率：" + (double) display.getMode().getPhysicalWidth() + "x" + (double) display.getMode().getPhysicalHeight());
        //大于8尺寸则为Pad
        return screenInches >= 8;
    }

    public static void startCall(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        if (TextUtils.isEmpty(phone)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));// 打开拨号界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从非Activity上下文启动需要新任务
        BaseApp.getContext().startActivity(intent);
    }

    /**
     * 设置导航栏颜色为白色或者黑色
     */
    public static void setLightNavigationBar(Activity activity, boolean isLight) {
        // Below API 26 the flag does not exist and the call does nothing; otherwise only the
        // light-navigation bit is set or cleared and the other flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (isLight) {
                uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                uiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
    }

    public static String doNullStr(String str) {
        if (str == null) return "";
        return str;
    }

    /// 验证经纬度合法性
    public static boolean isVerifyLatLng(double lat, double lng) {
        // All bounds are strict, so values on an edge fail: lat 39.9 with lng 116.4 passes, while
        // lat 0 or any lng at or above 135.05 fails.
        return (lng < 135.05 && lng > 73.66) && (lat > 3.86 && lat < 53.55);
    }
}
