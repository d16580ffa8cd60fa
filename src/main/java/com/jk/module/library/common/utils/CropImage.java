/*
 * Builds a system crop request that asks another app to cut a chosen picture to a square of a
 * given pixel size and write it as JPEG into a new file under the app's external cache, then
 * reports that file's Uri. createIntent creates the target file name and keeps its Uri in
 * outputUri, and parseResult later hands back that same Uri on success, so both calls must go to
 * the same instance, in that order.
 */
package com.jk.module.library.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 调用系统裁剪（正方形），返回裁剪后图片的 Uri，取消时为null
 */
public class CropImage extends ActivityResultContract<CropImageResult, Uri> {

    /**
     * Set by each createIntent call and read by parseResult; null until the first request is
     * built.
     */
    private Uri outputUri;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, CropImageResult input) {
        // 裁剪结果写到本应用的外部缓存目录，以 FileProvider 的 Uri 授权给裁剪应用写入
        File file = new File(context.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        outputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input.getUri(), "image/*");
        // Grant flags cover Uris in the data and in ClipData, so putting outputUri here lets the
        // crop app write the output file, while the data Uri gives it read access to the source
        // picture.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", input.getSize());
        intent.putExtra("outputY", input.getSize());
        intent.putExtra("scale", true);
        // The cropped picture comes back through outputUri, not as a bitmap in the result extras.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // The returned Intent is not read; the result code alone decides.
        return resultCode == Activity.RESULT_OK ? outputUri : null;
    }
}
