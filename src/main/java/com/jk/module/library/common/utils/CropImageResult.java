/*
 * Immutable input for the crop request: the source picture's Uri and the side length in pixels
 * used for both output width and height.
 */
package com.jk.module.library.common.utils;

import android.net.Uri;

/**
 * 裁剪参数：原图与输出的边长（正方形，像素）
 */
public class CropImageResult {

    private final Uri uri;
    private final int size;

    public CropImageResult(Uri uri, int size) {
        this.uri = uri;
        this.size = size;
    }

    public Uri getUri() {
        return uri;
    }

    public int getSize() {
        return size;
    }
}
