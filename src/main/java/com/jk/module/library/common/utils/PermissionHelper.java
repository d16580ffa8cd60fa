/*
 * Requests Android runtime permissions for one activity one at a time, then reports a single
 * granted-or-not result to a listener under a code the caller chooses. applyPermissions stores the
 * requested array in mPermissionModels and asks the system only for the first permission not yet
 * granted. The activity must forward onRequestPermissionsResult and onActivityResult here. Those
 * methods then ask for the next missing permission, report to the listener, or show a dialog that
 * leads to the app's settings page. Call setOnApplyPermissionListener before applying, or no
 * result reaches anyone.
 */
package com.jk.module.library.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jk.module.library.BaseApp;
import com.jk.module.library.R;

/**
 * describe: 权限申请助手类
 */
public class PermissionHelper {

    /**
     * 申请权限的请求码
     */
    private static final int PERMISSION_RESULT_CODE_UTIL = 989;
    /**
     * 请求码是来自打开应用程序设置的
     */
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;
    /**
     * 读取外部存储
     */
    public static PermissionModel STORAGE_READ = new PermissionModel(R.string.permission_storage_read,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage_read_explain);
    /**
     * 写入外部数据
     */
    public static PermissionModel STORAGE_WRITE = new PermissionModel(R.string.permission_storage_write,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage_write_explain);
    /**
     * 拍照
     */
    public static PermissionModel CAMERA = new PermissionModel(R.string.permission_camera,
            Manifest.permission.CAMERA, R.string.permission_camera_explain);
    /**
     * Used for permission checks, as the dialog's owner, to start the settings screen, and it is
     * finished when permissions are still missing after returning from settings.
     */
    private final Activity mActivity;
    private OnApplyPermissionListener mOnApplyPermissionListener;
    /**
     * The caller's code, echoed unchanged in every listener callback; 0 if never set. It is
     * separate from PERMISSION_RESULT_CODE_UTIL, which is the code sent to the system.
     */
    private int APPLY_REQUEST_CODE;
    /**
     * 当前正在申请的权限
     */
    private PermissionModel[] mPermissionModels = null;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(int requestCode, OnApplyPermissionListener onApplyPermissionListener) {
        APPLY_REQUEST_CODE = requestCode;
        mOnApplyPermissionListener = onApplyPermissionListener;
    }

    public void applyPermissions(PermissionModel permissionModel) {
        applyPermissions(new PermissionModel[]{permissionModel});
    }

    /**
     * With [STORAGE_READ, CAMERA] where only read is granted, only CAMERA is requested and the
     * method returns. The answer arrives later in onRequestPermissionsResult. If all are already
     * granted, the listener gets true at once. A null array does nothing and notifies no one.
     */
    public void applyPermissions(PermissionModel[] permissionModels) {
        if (permissionModels == null) {
            return;
        }
        mPermissionModels = permissionModels;
        try {
            for (PermissionModel permissionModel : permissionModels) {
                if (ContextCompat.checkSelfPermission(mActivity, permissionModel.getPermission())
                        != PackageManager.PERMISSION_GRANTED) {
                    // 未获得权限
                    ActivityCompat.requestPermissions(mActivity, new String[]{permissionModel.getPermission()},
                            PERMISSION_RESULT_CODE_UTIL);// 自定义常量,任意整型
                    // Only one system request is open at a time; the rest are checked again when
                    // its result arrives.
                    return;
                }
            }
            if (null != mOnApplyPermissionListener) {
                mOnApplyPermissionListener.getPermissionCallback(APPLY_REQUEST_CODE, true);
            }
        } catch (Throwable e) {
            // Exceptions are printed and swallowed, and the listener is not called in that case.
            e.printStackTrace();
        }
    }

    /**
     * Calls with other request codes, or with empty arrays, are ignored. Only the first permission
     * is examined, which matches the single-permission requests made above.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_RESULT_CODE_UTIL
                && permissions != null && permissions.length >= 1
                && grantResults != null && grantResults.length >= 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 权限申请失败
                // The user denied the permission but may be asked again, so false is reported
                // without a dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                    // 返回请求的结果如果true，表示用户拒绝过一次这个权限。
                    if (null != mOnApplyPermissionListener) {
                        mOnApplyPermissionListener.getPermissionCallback(APPLY_REQUEST_CODE, false);
                    }
                } else {// 返回false有2种情况 1.第一次申请，2.不再询问。
                    // Otherwise a dialog shows the explanation stored for the denied permission.
                    // The positive button opens the app's settings page, and the negative button
                    // reports false.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(BaseApp.getContext().getString(R.string.permission_dialog_title)).setMessage(findPermissionExplain(permissions[0])).setPositiveButton(BaseApp.getContext().getString(R.string.permission_dialog_to_setting), (dialog, which) -> {
                        openApplicationSettings();
                    }).setNegativeButton(BaseApp.getContext().getString(R.string.permission_dialog_cancel), (dialog, which) -> {
                        // 拒绝
                        if (null != mOnApplyPermissionListener) {
                            mOnApplyPermissionListener.getPermissionCallback(APPLY_REQUEST_CODE, false);
                        }
                    });
                    // The dialog cannot be dismissed without a button, so one of the two paths
                    // always runs.
                    builder.setCancelable(false);
                    builder.show();
                }
            } else { // 权限申请成功
                // The whole set is rechecked. If some permissions are still missing,
                // applyPermissions requests the next one, so each grant loops back until all are
                // granted or one is denied.
                if (isAllRequestedPermissionGranted(mPermissionModels)) {
                    if (null != mOnApplyPermissionListener) {
                        mOnApplyPermissionListener.getPermissionCallback(APPLY_REQUEST_CODE, true);
                    }
                } else {
                    applyPermissions(mPermissionModels);
                }
            }
        }
    }

    /**
     * Returning from the settings page reports true only when everything is now granted. Otherwise
     * the activity is finished and the listener never hears false.
     */
    public void onActivityResult(int requestCode) {
        switch (requestCode) {
            case REQUEST_OPEN_APPLICATION_SETTINGS_CODE:
                if (isAllRequestedPermissionGranted(mPermissionModels)) {
                    if (null != mOnApplyPermissionListener) {
                        mOnApplyPermissionListener.getPermissionCallback(APPLY_REQUEST_CODE, true);
                    }
                } else {
                    mActivity.finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 是否允许了所有的权限申请
     */
    public boolean isAllRequestedPermissionGranted(PermissionModel permissionModel) {
        return isAllRequestedPermissionGranted(new PermissionModel[]{permissionModel});
    }

    /**
     * 是否允许了所有的权限申请
     */
    public boolean isAllRequestedPermissionGranted(PermissionModel[] permissionModels) {
        // Null yields false, while an empty array yields true because the loop never runs.
        if (permissionModels == null) {
            return false;
        }
        // Side effect: this replaces the current request set, so later results, explanation
        // lookups and the settings return all use this array.
        this.mPermissionModels = permissionModels;
        for (PermissionModel permissionModel : permissionModels) {
            if (ContextCompat.checkSelfPermission(mActivity, permissionModel.getPermission())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开App在系统里面的设置界面
     */
    private void openApplicationSettings() {
        try {
            // The package URI opens this app's own details page. It is started for a result so
            // that the return comes back through onActivityResult with
            // REQUEST_OPEN_APPLICATION_SETTINGS_CODE.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the explanation of the first model whose permission string matches, or null when
     * none matches or no set is stored.
     */
    private String findPermissionExplain(String permission) {
        if (mPermissionModels != null) {
            for (PermissionModel permissionModel : mPermissionModels) {
                if (permissionModel != null && permissionModel.getPermission() != null && permissionModel.getPermission().equals(permission)) {
                    return permissionModel.getExplain();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findPermissionExplain, but returns the display name.
     */
    private String findPermissionName(String permission) {
        if (mPermissionModels != null) {
            for (PermissionModel permissionModel : mPermissionModels) {
                if (permissionModel != null && permissionModel.getPermission() != null && permissionModel.getPermission().equals(permission)) {
                    return permissionModel.getName();
                }
            }
        }
        return null;
    }

    public interface OnApplyPermissionListener {
        /**
         * Receives the caller's request code and whether every permission in the current set is
         * granted.
         */
        void getPermissionCallback(int requestCode, boolean isAllRequestedPermissionGranted);
    }

    /**
     * Pairs a system permission string with a display name and an explanation used in the settings
     * dialog.
     */
    public static class PermissionModel {
        /**
         * 权限的名字，例如：存储权限
         */
        private String name;
        /**
         * permission，例如：android.permission.CAMERA
         */
        private String permission;
        /**
         * 权限申请的说明，例如：需要拍照权限
         */
        private String explain;

        public PermissionModel(String name, String permission, String explain) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
        }

        /**
         * Both strings are resolved from resources when the object is built. For the static
         * constants above, BaseApp.getContext() must therefore return a usable context by the time
         * PermissionHelper is first loaded.
         */
        public PermissionModel(@StringRes int nameId, String permission, @StringRes int explainId) {
            this.name = BaseApp.getContext().getString(nameId);
            this.permission = permission;
            this.explain = BaseApp.getContext().getString(explainId);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }
    }

}
