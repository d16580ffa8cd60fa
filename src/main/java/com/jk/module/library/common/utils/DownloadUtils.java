/*
 * Downloads one remote file through the system DownloadManager and reports its progress and final
 * status. Configure it with the constructor or setters, then call start. start checks that the
 * system download provider is enabled, or else shows a dialog leading to its settings. It then
 * enqueues the request and registers a completion receiver, plus a content observer when a
 * listener is set. Both callbacks query the stored downloadId. release unregisters them on
 * success, on failure, when the row disappears, or when a LifecycleOwner context is destroyed. A
 * successful .apk download is then handed to installAPK.
 */
package com.jk.module.library.common.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jk.module.library.BaseApp;
import com.jk.module.library.R;

import java.io.File;

/**
 * 系统下载工具
 */
public class DownloadUtils {

    private DownloadManager mDownloadManager;
    /**
     * The ID returned by enqueue, which every status and progress query filters on. It is only
     * meaningful after start.
     */
    private long downloadId;
    private OnProgressListener mOnProgressListener;
    private DownloadChangeObserver mDownLoadChangeObserver;
    private final Context mContext;
    /**
     * The last percentage sent to the listener, used to suppress repeated values. Once it reaches
     * 100, checkProgress stops querying.
     */
    private int lastPercentage;
    /**
     * Guards release so the receiver is unregistered at most once. Completion, failure and
     * ON_DESTROY can each call release.
     */
    private boolean mRegistered;

    private String remoteUrl;//远程地址
    private String localFileDir;//本地目录
    private String localFileName;//文件名称
    private String notifyName ;//通知名称
    private int notifyVisibleType;//通知类型

    /**
     * This constructor leaves localFileDir, notifyName and notifyVisibleType unset (null or 0), so
     * the setters must be called before start.
     */
    public DownloadUtils(Context context) {
        mContext = context;
    }

    public DownloadUtils(Context context, String remoteUrl, String localFileName, OnProgressListener onProgressListener) {
        this.mContext = context;
        this.remoteUrl = remoteUrl;
        // Uses the same "update" directory that the two-argument installAPK assumes.
        this.localFileDir = "update";
        this.localFileName = localFileName;
        this.mOnProgressListener = onProgressListener;
        this.notifyName = BaseApp.getContext().getResources().getString(R.string.app_name);
        // A value of 1 is DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the
        // notification stays visible after the download finishes.
        this.notifyVisibleType  = 1;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setLocalFileDir(String localFileDir) {
        this.localFileDir = localFileDir;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public void setNotifyName(String notifyName) {
        this.notifyName = notifyName;
    }

    public void setNotifyVisibleType(int notifyVisibleType) {
        this.notifyVisibleType = notifyVisibleType;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    /**
     * 开始下载
     */
    public void start() {
        // Without a URL, start does nothing and no receiver or observer is registered.
        if (TextUtils.isEmpty(remoteUrl)) {
            return;
        }
        if (TextUtils.isEmpty(localFileName)) {
            localFileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        }
        int enableState = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // Any disabled state blocks enqueueing. The user must re-enable the provider and call
        // start again, because nothing is retried.
        if (enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("温馨提示");
            builder.setMessage("系统下载管理器被禁止，需手动打开后重试");
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog, which) -> {
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Falls back to the general app list when the device has no per-app details
                    // screen.
                    Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                    mContext.startActivity(intent);
                }
                dialog.dismiss();
            });
            builder.show();
        } else {
            DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(remoteUrl));
            mRequest.setAllowedOverRoaming(false);
            mRequest.setNotificationVisibility(notifyVisibleType);
            mRequest.setTitle(notifyName);
            mRequest.setDescription("正在下载中...");
            mRequest.setVisibleInDownloadsUi(true);
            // The file goes to getExternalFilesDir(localFileDir)/localFileName, the same path
            // installAPK rebuilds later.
            mRequest.setDestinationInExternalFilesDir(mContext, localFileDir, localFileName);
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = mDownloadManager.enqueue(mRequest);
            // DOWNLOAD_COMPLETE is broadcast for every download, not only this one; checkStatus
            // filters by downloadId.
            ContextCompat.registerReceiver(mContext, mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"),ContextCompat.RECEIVER_EXPORTED);
            mRegistered = true;
            if (mOnProgressListener != null) {
                // new Handler() binds to the calling thread's Looper, so start must run on a
                // thread that has one, such as the main thread.
                mDownLoadChangeObserver = new DownloadChangeObserver(new Handler());
                // Observes the whole downloads tree, so any change to any download triggers a
                // progress query.
                mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownLoadChangeObserver);
            }
            // For a context that is not a LifecycleOwner, the registrations last until checkStatus
            // or checkProgress releases them.
            if (mContext instanceof LifecycleOwner) {
                ((LifecycleOwner) mContext).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        release();
                    }
                });
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /**
     * 检查本次下载状态
     */
    private void checkStatus() {
        if(mDownloadManager==null){
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cur = mDownloadManager.query(query);
        // An empty cursor means the download row is gone, for example after a cancel, so
        // everything is released. Pending, running and paused statuses fall through without any
        // action.
        if (cur != null && cur.moveToFirst()) {
            int status = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL://下载完成
                    if (mOnProgressListener != null) {
                        // Setting this to 100 before notifying stops later observer callbacks from
                        // reporting a lower percentage.
                        lastPercentage = 100;
                        mOnProgressListener.progress(100);
                    }
                    if (mContext != null) {
                        release();
                    }
                    // Only .apk files trigger installation, using the same directory and name the
                    // download was written to.
                    if(localFileName.endsWith(".apk")){
                        installAPK(mContext,localFileDir,localFileName);
                    }
                    break;
                case DownloadManager.STATUS_FAILED://下载失败
                    if (mOnProgressListener != null) {
                        // -10086 is sent on failure, outside the normal 0 to 100 range, so
                        // listeners must handle this negative value.
                        mOnProgressListener.progress(-10086);
                    }
                    if (mContext != null) {
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                        release();
                    }
                    break;
            }
        } else {
            release();
        }
        if (cur != null) {
            cur.close();
        }
    }

    private class DownloadChangeObserver extends ContentObserver {
        DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkProgress();
        }
    }

    /**
     * Can be called more than once. Only the first call after start unregisters anything.
     */
    private void release() {
        if (!mRegistered) {
            return;
        }
        mRegistered = false;
        mContext.unregisterReceiver(mReceiver);
        if (mDownLoadChangeObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mDownLoadChangeObserver);
        }
    }

    /**
     * 检查下载进度
     */
    private void checkProgress() {
        // Without a listener the observer is never registered, so this mainly guards calls made
        // before start.
        if (mOnProgressListener == null || mDownloadManager == null) {
            return;
        }
        if (lastPercentage < 100) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cur = mDownloadManager.query(query);
            if (cur != null && cur.moveToFirst()) {
                double current = cur.getDouble(cur.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                double max = cur.getDouble(cur.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // COLUMN_TOTAL_SIZE_BYTES is -1 until the size is known, and those updates are
                // skipped.
                if (max > 0) {
                    // For example, 512000 bytes of 2048000 gives 25. The result is truncated, not
                    // rounded.
                    int percentage = (int) (current * 100 / max);
                    // Clamps the percentage in case the downloaded byte count exceeds the reported
                    // total.
                    percentage = Math.min(percentage, 100);
                    NLog.d("info", "下载进度：" + current + "/" + max + "=" + percentage + "%");
                    //进度有变化时才更新
                    if(percentage!=lastPercentage){
                        lastPercentage = percentage;
                        mOnProgressListener.progress(percentage);
                    }
                }
            } else {
                release();
            }
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * 安装应用
     * @param fileName          文件名称
     */
    public static void installAPK(Context context, String fileName){
        installAPK(context,"update",fileName);
    }

    /**
     * 安装应用
     * @param fileDir           本地目录
     * @param fileName          文件名称
     */
    public static void installAPK(Context context, String fileDir,String fileName) {
        if (context == null) {
            return;
        }
        // With fileDir "update" and fileName "app.apk", this is
        // getExternalFilesDir("update")/app.apk.
        File file = new File(context.getExternalFilesDir(fileDir), fileName);
        NLog.d("info","文件路径："+file.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }


    /**
     * Receives values from 0 to 100 in increasing order without repeats, then 100 on success, or
     * -10086 on failure.
     */
    public interface OnProgressListener {
        void progress(int percentage);
    }

}
