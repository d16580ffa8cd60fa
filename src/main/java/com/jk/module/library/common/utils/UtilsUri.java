/*
 * Turns a file or content Uri into a local path that plain File code can open. A file Uri gives
 * its path directly; a content Uri is first asked for the MediaStore DATA column, and if that is
 * missing, unreadable or names no existing file, the content is streamed into a new file in the
 * app's cache and that copy's path is returned. Other schemes, null input and copy failures give
 * null.
 */
package com.jk.module.library.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class UtilsUri {

    /**
     * file:// 直接取路径；content:// 能查到真实文件时取其路径，否则复制到缓存目录后返回副本路径；失败为null
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        // Providers that lack the DATA column or refuse the query throw; the error is ignored so
        // the copy fallback runs.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // Example: a MIME type of image/jpeg maps to jpg, giving uri_<millis>.jpg; an unknown type
        // gives no extension. Each call writes a new copy.
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? "" : "." + extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
