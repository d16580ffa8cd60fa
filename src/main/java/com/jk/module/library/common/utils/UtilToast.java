/*
 * Shows short or long toasts through the application Context, so callers need no Activity;
 * showSucc only adds a tick before the text. Toasts must be shown from a thread with a Looper,
 * normally the main one.
 */
package com.jk.module.library.common.utils;

import android.widget.Toast;

import com.jk.module.library.BaseApp;

/**
 * 不依赖页面的提示（用应用 Context）
 */
public class UtilToast {

    public static void show(String msg) {
        Toast.makeText(BaseApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 成功提示
     */
    public static void showSucc(String msg) {
        Toast.makeText(BaseApp.getContext(), "✔ " + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 警告提示，显示时间稍长
     */
    public static void showAlert(String msg) {
        Toast.makeText(BaseApp.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
