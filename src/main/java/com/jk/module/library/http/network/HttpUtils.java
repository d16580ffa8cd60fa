/*
 * Static helpers for the http layer. getOkHttpClient and getHeader build a client with fixed
 * timeouts and a header set with app id, OS, release, model and version code. The other helpers
 * check connectivity, hash strings and files to MD5 hex, pick error texts by the BuildConfig.Dev
 * flag and a status code, and find a local IPv4 address. getFailureDesc relies on getDefErrTips,
 * and getLocalIP wraps getLocalIPAddress, which filters with isIPv4Address; the compiled pattern
 * is the only shared state.
 */
package com.jk.module.library.http.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

public class HttpUtils {
    /**
     * Log tag used by getHeader when it logs the header values.
     */
    public final static String TAG = "http";

    static OkHttpClient getOkHttpClient() {
        return getOkHttpClient(30);
    }

    /**
     * Builds a new client on every call; only the connect timeout follows the argument in seconds,
     * while write and read stay at 45 seconds.
     */
    static OkHttpClient getOkHttpClient(int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)//连接超时
                .writeTimeout(45, TimeUnit.SECONDS)//写超时
                .readTimeout(45, TimeUnit.SECONDS);//读取超时
        return builder.build();
    }

    /**
     * Rebuilt on each call from current values; the version header is the numeric version code as
     * text, e.g. code 120 becomes "120".
     */
    static Headers getHeader() {
        Headers.Builder builder = new Headers.Builder();
        builder.add("appId", BaseApp.getApplicationId());
        builder.add("os", "Android");
        builder.add("system", Build.VERSION.RELEASE);
        builder.add("model", Build.MODEL);
        builder.add("version", String.valueOf(Common.thisVersionCode()));
        NLog.d(TAG, "appId=" + builder.get("appId") + "|os=" + builder.get("os") + "|system=" + builder.get("system") + "|model=" + builder.get("model") + "|version=" + builder.get("version"));
        return builder.build();
    }

    /**
     * With report false or a null context it returns true without checking; otherwise a network
     * that is still connecting also counts as connected.
     */
    public static boolean isNetworkConnected(Context context, boolean report) {
        if (report && context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        }
        return true;
    }


    public static String getStringMD5(String val) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            BigInteger bigInteger = new BigInteger(1, md5.digest(val.getBytes()));
            // Signum 1 keeps the digest positive and %032x pads with leading zeros, so a digest
            // starting with byte 0x0a still yields 32 lowercase hex digits; bytes come from the
            // platform default charset.
            return String.format("%032x", bigInteger);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStringMD5toUpperCase(String val) {//字符串MD5
        return getStringMD5(val).toUpperCase();
    }

    /**
     * Returns "" for a missing file or any exception while reading, otherwise 32 uppercase hex
     * digits, unlike the lowercase getStringMD5.
     */
    public static String getFileMD5(File file) {
        if (!file.exists()) return "";
        MessageDigest digest;
        FileInputStream in;
        String md5 = "";
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Feeds the digest in chunks of up to 1024 bytes until read returns -1.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            BigInteger bigInt = new BigInteger(1, digest.digest());
            md5 = String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5.toUpperCase();
    }

    public static String getDefErrNetwork() {
        return "请检查网络，点击刷新";
    }

    /**
     * Dev builds show the given non-empty text; every other case gets the same fixed message.
     */
    public static String getDefErrTips(String tips) {
        if (BuildConfig.Dev && !TextUtils.isEmpty(tips)) return tips;
        return "加载失败，点击重试";
    }

    /**
     * The no-network code is checked first and wins in every build, and release builds reduce
     * everything else to the generic text. In Dev builds obj must be an Exception for
     * HTTP_ERROR_CODE and REQUEST_ERROR_CODE; the latter passes its message through getDefErrTips,
     * so an empty message falls back to the generic text.
     */
    public static String getFailureDesc(int statusCode, Object obj) {
        if (statusCode == AsyncTaskManager.HTTP_NULL_CODE) return "当前网络不可用";
        //正式版屏蔽返回信息
        if (!BuildConfig.Dev) return getDefErrTips("");
        //开发版信息
        if (statusCode == AsyncTaskManager.HTTP_ERROR_CODE)
            return ((Exception) obj).getMessage();
        else if (statusCode == AsyncTaskManager.REQUEST_ERROR_CODE)
            return getDefErrTips(((Exception) obj).getMessage());
        else
            return getDefErrTips("");
    }

    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(" + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}" +
                    "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");

    public static boolean isIPv4Address(String input) {
        return IPV4_PATTERN.matcher(input).matches();
    }

    /**
     * Returns the first non-loopback address, in enumeration order, whose text passes
     * isIPv4Address, so IPv6 addresses fail on their colons; null when enumeration fails or none
     * qualifies.
     */
    public static InetAddress getLocalIPAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (interfaces != null) {
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> inetAddresss = networkInterface.getInetAddresses();
                if (inetAddresss != null) {
                    while (inetAddresss.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresss.nextElement();
                        if (!inetAddress.isLoopbackAddress() && HttpUtils.isIPv4Address(inetAddress.getHostAddress())) {
                            return inetAddress;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gives "" instead of null when no address or no host text is found.
     */
    public static String getLocalIP() {
        InetAddress inetAddress = getLocalIPAddress();
        if (inetAddress == null) return "";
        String ip = inetAddress.getHostAddress();
        if (TextUtils.isEmpty(ip)) return "";
        return ip;
    }
}
