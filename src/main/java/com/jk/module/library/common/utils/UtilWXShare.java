/*
 * Shares files, images, text and video with the app whose package is com.tencent.mm, using
 * explicit ACTION_SEND intents aimed at one of two of its activities: one for chats and one for
 * the timeline. Each intent is wrapped in a system chooser. The file-based methods follow one
 * path: check that the file exists, turn it into a content URI through FileProvider on API 24 and
 * later or a file URI before that, attach it as EXTRA_STREAM and start the chooser.
 * shareImageChatByNet downloads a URL with Glide and hands the cached file to shareImageChat.
 * openWXApp launches the app's main screen, or shows a toast when the app is absent.
 */
package com.jk.module.library.common.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welrotro.pldialog.PLToast;

import java.io.File;

/**
 * Description：微信分享
 */

public class UtilWXShare {

    /**
     * 微信好友界面
     */
    private static final String CLASS_NAME_CHAT = "com.tencent.mm.ui.tools.ShareImgUI";

    /**
     * 微信朋友圈分享
     */
    private static final String CLASS_NAME_PYQ = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * 分享图片给微信好友
     */
    public static void shareImageChat(Context _context, String path) {
        shareChat(_context, path, "image/*");
    }

    public static void shareChat(Context _context, String path, String type) {
        File file = new File(path);
        // A missing file ends the call silently, with no toast or exception, so callers get no
        // signal that nothing was shared.
        if (!file.exists()) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用FileProvider
            uri = FileProvider.getUriForFile(_context, _context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets this start from a non-Activity context, and the read grant lets the
        // receiving app open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(type);
        intent.setClassName("com.tencent.mm", CLASS_NAME_CHAT);
        // The explicit target is wrapped in a chooser titled share, which needs NEW_TASK for the
        // same non-Activity case.
        _context.startActivity(Intent.createChooser(intent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Takes a ready URI, so there is no existence check or FileProvider conversion here; the
     * caller must supply a URI the receiver can read.
     */
    public static void shareChat(Context _context, Uri path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.setType(type);
        intent.setClassName("com.tencent.mm", CLASS_NAME_CHAT);
        _context.startActivity(Intent.createChooser(intent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 分享图片到朋友圈
     */
    public static void shareImagePyq(Context _context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Uri uri;
        // Same URI conversion as shareChat; only the timeline target and the fixed image type
        // differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用FileProvider
            uri = FileProvider.getUriForFile(_context, _context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        intent.setClassName("com.tencent.mm", CLASS_NAME_PYQ);
        _context.startActivity(Intent.createChooser(intent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 发送纯文本信息给微信好友
     */
    public static void shareTextChat(Context _context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/*");
        intent.setClassName("com.tencent.mm", CLASS_NAME_CHAT);
        _context.startActivity(Intent.createChooser(intent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 发送纯文本信息给微信朋友圈
     */
    public static void shareTextPyq(Context _context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/*");
        intent.setClassName("com.tencent.mm", CLASS_NAME_PYQ);
        _context.startActivity(Intent.createChooser(intent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 分享本地视频文件给好友
     */
    public static void shareVideoChat(Context context,String videoPath){
        NLog.d("info", "分享的本地视频路径：" + videoPath);
        File file = new File(videoPath);
        if (!file.exists()){
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用FileProvider
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Uses addFlags rather than setFlags and also grants write access, unlike the other share
        // methods.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        intent.setDataAndType(uri, "video/*");
        intent.setClassName("com.tencent.mm", CLASS_NAME_CHAT);
        context.startActivity(Intent.createChooser(intent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 打开微信APP
     */
    public static void openWXApp(Context _context) {
        // A null context returns quietly, before the install check.
        if (_context == null) {
            return;
        }
        // The toast covers the case where Common.isWeixinInstalled reports false; the catch below
        // covers the launcher activity being missing even so.
        if (!Common.isWeixinInstalled()) {
            PLToast.showAlert(_context, "你没有安装微信");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            _context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PLToast.showAlert(_context, "你没有安装微信");
        }
    }

    /**
     * 下载网络图片后分享给微信好友
     */
    public static void shareImageChatByNet(Context ctx, String url) {
        // downloadOnly makes Glide fetch the URL into its cache and yield a File rather than a
        // decoded image.
        RequestBuilder<File> builder = Glide.with(ctx).downloadOnly();
        builder.load(url);
        builder.listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                PLToast.show(ctx, "分享失败");
                // Returning false lets Glide carry on with its own failure handling after the
                // toast.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // The cached file goes through shareImageChat, so on API 24 and later the
                // FileProvider paths must cover Glide's cache location too.
                shareImageChat(ctx, resource.getPath());
                return false;
            }
        });
        // preload starts the request without a view target; the listener is the only place the
        // result is used.
        builder.preload();
    }

}
