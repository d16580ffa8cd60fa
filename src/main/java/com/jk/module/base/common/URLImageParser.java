/*
 * Supplies the images for img tags in Html.fromHtml. A data URI is decoded at once into a bitmap
 * drawable. Any other source gets a placeholder drawable right away, and a later Glide load fills
 * it in. Both paths size the image as its pixel width and height times scale. The UrlDrawable
 * wrapper owns the inner drawable it draws, and it resets its own bounds each time that inner
 * drawable is replaced.
 */
package com.jk.module.base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jk.module.base.R;

/**
 * Html 中 img 标签的图片：data:image/...;base64 直接解码，网络图片先显示默认图再由 Glide 替换。
 * scale 为图片像素尺寸的放大倍数。
 */
public class URLImageParser implements Html.ImageGetter {

    private final Context context;
    private final int scale;

    public URLImageParser(Context context, int scale) {
        this.context = context;
        this.scale = scale;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (source != null && source.startsWith("data:")) {
            // Everything after the first comma is taken as the Base64 payload, so a data URI with
            // no comma returns null and no image is shown.
            int comma = source.indexOf(',');
            if (comma < 0) return null;
            byte[] bytes = Base64.decode(source.substring(comma + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) return null;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Example: with scale 2, a 40×30 bitmap is laid out as 80×60.
            drawable.setBounds(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
            return drawable;
        }
        // This wrapper is returned before the download ends, so the text is laid out around the
        // default image's size until Glide delivers the real picture.
        UrlDrawable urlDrawable = new UrlDrawable(context.getResources().getDrawable(R.mipmap.default_img, null));
        Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                urlDrawable.setDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    /**
     * 占位的 Drawable，网络图片到达后换成该图片（边界不变）
     */
    private class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        UrlDrawable(Drawable placeholder) {
            setDrawable(placeholder);
        }

        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Bounds follow the new drawable's intrinsic size times scale, so swapping in the
            // loaded image can change the box size from that of the placeholder.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * scale, drawable.getIntrinsicHeight() * scale);
            setBounds(drawable.getBounds());
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
