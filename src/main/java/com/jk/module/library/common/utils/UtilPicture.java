/*
 * Helpers for picture files: one makes a shareable Uri for a camera shot in the external cache,
 * the other writes a Bitmap to a given folder as JPEG.
 */
package com.jk.module.library.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jk.module.library.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件
 */
public class UtilPicture {

    /**
     * 拍照保存位置（外部缓存目录），以 FileProvider 的 Uri 交给相机
     */
    public static Uri TakePhotoUri() {
        Context context = BaseApp.getContext();
        File file = new File(context.getExternalCacheDir(), "takepic_" + System.currentTimeMillis() + ".jpg");
        // The file is not created here; the camera writes it. getUriForFile needs a FileProvider
        // declared with this authority that covers the external cache.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * 以 JPEG 保存到 directory/fileName
     */
    public static boolean saveSelfDirectory(Bitmap bitmap, int quality, String directory, String fileName) {
        File dir = new File(directory);
        if (!dir.exists()) dir.mkdirs();
        // If mkdirs could not create the folder, opening the stream fails, lands in the catch and
        // returns false; an existing file of that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
