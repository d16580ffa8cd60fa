package com.jk.module.library.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;

import java.io.Serializable;

public class BeanVersion  implements Serializable {
    private int version_code_;
    private String version_name_;
    private String file_path_; //文件路径
    private int file_size_; //文件尺寸字节
    private String content_; //更新说明
    private int release_type_; //0正式版

    public int getVersion_code_() {
        return version_code_;
    }

    public void setVersion_code_(int version_code_) {
        this.version_code_ = version_code_;
    }

    public String getVersion_name_() {
        return version_name_;
    }

    public void setVersion_name_(String version_name_) {
        this.version_name_ = version_name_;
    }

    public String getFile_path_() {
        return file_path_;
    }

    public void setFile_path_(String file_path_) {
        this.file_path_ = file_path_;
    }

    public int getFile_size_() {
        return file_size_;
    }

    public void setFile_size_(int file_size_) {
        this.file_size_ = file_size_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public int getRelease_type_() {
        return release_type_;
    }

    public void setRelease_type_(int release_type_) {
        this.release_type_ = release_type_;
    }

    /**
     * Only 0 counts as a release; any other release_type_ is treated as non-release.
     */
    public boolean isReleaseVersion(){
        return release_type_==0;
    }

    /**
     * Checks run in order and the first match wins: MANUFACTURER for huawei or honor and then
     * xiaomi, BRAND for the rest, all case-insensitive. Example: manufacturer "HONOR" gives
     * com.huawei.appmarket. Unmatched devices get the final fallback package, so the result is
     * never null or empty.
     */
    public String getMarketPgkName(){ //获取应用商店包名
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei") || Build.MANUFACTURER.equalsIgnoreCase("honor")) {
            // 华为平台
            return "com.huawei.appmarket";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            // 小米平台
            return "com.xiaomi.market";
        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            // oppo平台
            return "com.oppo.market";
        } else if (Build.BRAND.equalsIgnoreCase("realme")||Build.BRAND.equalsIgnoreCase("oneplus")) {
            // 真我、一加平台
            return "com.heytap.market";
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            // vivo平台
            return "com.bbk.appstore";
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            // 三星平台
            return "com.sec.android.app.samsungapps";
        } else if (Build.BRAND.equalsIgnoreCase("meizu")) {
            // 魅族平台
            return "com.meizu.mstore";
        } else if (Build.BRAND.equalsIgnoreCase("lenovo")) {
            // 联想平台
            return "com.lenovo.leos.appstore";
        } else {
            // 其它平台
            return "com.tencent.android.qqdownloader";
        }
    }

    public Intent getJumpToMarketIntent(){
        String pgkName = getMarketPgkName();
        if(TextUtils.isEmpty(pgkName)) return null; //不知道应用商店无法跳转
        // When the chosen store is not installed the method returns null, so callers must handle a
        // missing intent.
        if(!Common.isAppInstalled(pgkName))return null; //未安装应用商店无法跳转
        // Uses the running app's own package name, so the store opens this app's page.
        Uri uri = Uri.parse("market://details?id=" + BaseApp.getContext().getPackageName());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(pgkName);
            // Needed so the intent can be started from a non-Activity context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (Exception e) {
            // Any exception while building the intent is only printed, and the method then returns
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
