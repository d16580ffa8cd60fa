/*
 * Sends debug, info, warning and error messages to Android's logcat through one private log
 * method, which discards everything unless BuildConfig.Dev is true.
 */
package com.jk.module.library.common.utils;

import android.util.Log;

import com.jk.module.library.BuildConfig;

public class NLog {

    private static final String LOG_FORMAT = "%1$s\n%2$s";

    public static void d(String tag, Object... object) {
        log(Log.DEBUG, null, tag, object);
    }

    public static void i(String tag, Object... object) {
        log(Log.INFO, null, tag, object);
    }

    public static void w(String tag, Object... object) {
        log(Log.WARN, null, tag, object);
    }

    /**
     * The tag is null and no message objects are passed, so only the throwable's message and stack
     * trace reach the log.
     */
    public static void e(Throwable throwable) {
        log(Log.ERROR, throwable, null);
    }

    public static void e(String tag, Object... object) {
        log(Log.ERROR, null, tag, object);
    }

    public static void e(Throwable throwable, String tag, Object... object) {
        log(Log.ERROR, throwable, tag, object);
    }

    private static void log(int level, Throwable throwable, String tag, Object... objects) {

        if (!BuildConfig.Dev) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        // Message objects are joined with no separator, so d("T", "id=", 7) logs "id=7"; when a
        // throwable is given the objects are ignored.
        if (throwable == null) {
            if (null != objects && objects.length > 0) {
                for (Object object : objects) {
                    sb.append(object);
                }
            }
        } else {
            sb.append(String.format(LOG_FORMAT, throwable.getMessage(), Log.getStackTraceString(throwable)));
        }

        Log.println(level, tag, sb.toString());
    }

}
