/*
 * Lists known build flavors. isHuawei compares BaseApp.getFlavor() with the constant's name,
 * case-sensitively, and a null flavor gives false.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.jk.module.library.BaseApp;

/**
 * 渠道
 */
public enum EnumFlavor {
    huawei;

    /**
     * 是否是华为渠道包
     */
    public static boolean isHuawei() {
        return TextUtils.equals(BaseApp.getFlavor(), huawei.name());
    }
}
