/*
 * Loads network, file or resource pictures into an ImageView with Glide, showing one fallback
 * drawable while loading, on failure and for an empty address. Addresses that are not already
 * absolute are turned into full URLs by putting BaseAction.getOSSPath() in front.
 */
package com.jk.module.library.common.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jk.module.library.http.BaseAction;

/**
 * 图片加载；不以 http 开头的地址按 OSS 相对路径处理
 */
public class GlideUtil {

    private static String getFullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:") || url.startsWith("/")) {
            return url;
        }
        return BaseAction.getOSSPath() + url;
    }

    /**
     * @param defaultRes 加载中及加载失败、地址为空时显示的图片
     */
    public static void show(ImageView imageView, String url, int defaultRes) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultRes);
            return;
        }
        // Glide.with on the view's Context ties the request to that screen's lifecycle.
        Glide.with(imageView.getContext()).load(getFullUrl(url)).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    public static void showGif(ImageView imageView, int gifRes, int defaultRes) {
        if (imageView == null) return;
        Glide.with(imageView.getContext()).asGif().load(gifRes).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    public static void showGif(ImageView imageView, String url, int defaultRes) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultRes);
            return;
        }
        Glide.with(imageView.getContext()).asGif().load(getFullUrl(url)).placeholder(defaultRes).error(defaultRes).into(imageView);
    }
}
