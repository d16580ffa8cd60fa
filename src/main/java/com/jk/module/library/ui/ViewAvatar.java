/*
 * Circular avatar view that inflates a layout holding an image and a small caption. It picks the
 * image from the login state and the stored head URL in user preferences. The constructor applies
 * optional stroke attributes and then calls show() once. Callers can later re-run show(), pass an
 * explicit URL, or show a local Uri. Whenever the image is pending review, the caption reads
 * "审核中"; otherwise the caption is cleared and hidden.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.storage.BaseUserPreferences;

public class ViewAvatar extends ConstraintLayout {

    ShapeableImageView img_head;
    AppCompatTextView tv_desc;

    public ViewAvatar(Context context) {
        this(context, null);
    }

    public ViewAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views must exist before findViewById, so inflation comes first.
        inflate(context, R.layout.view_avatar, this);
        img_head = findViewById(R.id.img_head);
        tv_desc = findViewById(R.id.tv_desc);
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ViewAvatar);
            // A width of 0 or less skips both the stroke and the padding.
            float strokeWidth = styledAttributes.getDimension(R.styleable.ViewAvatar_va_strokeWidth, 0);
            if (strokeWidth > 0) {
                // The stroke is only drawn when a colour is supplied together with a positive width.
                int strokeColor = styledAttributes.getColor(R.styleable.ViewAvatar_va_strokeColor, -1);
                if (styledAttributes.hasValue(R.styleable.ViewAvatar_va_strokeColor)) {
                    img_head.setStrokeWidth(strokeWidth);
                    img_head.setStrokeColor(ColorStateList.valueOf(strokeColor));
                }
                //描边和图像之间的间隔
                int padding = (int) strokeWidth;
                img_head.setPadding(padding, padding, padding, padding);
            }
            styledAttributes.recycle();
        }

        // The view is filled from stored preferences as soon as it is created, with no call needed
        // from the caller.
        show();
    }

    /**
     * A logged-out user always gets the empty placeholder, and any stored URL is ignored.
     */
    public void show() {
        if (BaseUserPreferences.isUnLogin()) {
            img_head.setImageResource(R.mipmap.ic_default_head_empty);
            tv_desc.setText("");
            tv_desc.setVisibility(View.GONE);
        } else {
            show(BaseUserPreferences.getHeadUrl());
        }

    }

    /**
     * With no URL, the placeholder follows the stored sex value: "男" and "女" get their own icons,
     * and any other value, or null, gets the empty head.
     */
    public void show(String url) {
        if (TextUtils.isEmpty(url)) {
            String sex = BaseUserPreferences.getSex();
            if (TextUtils.equals(sex, "男")) {
                img_head.setImageResource(R.mipmap.ic_avatar_boy);
            } else if (TextUtils.equals(sex, "女")) {
                img_head.setImageResource(R.mipmap.ic_avatar_girl);
            } else {
                img_head.setImageResource(R.mipmap.ic_default_head_empty);
            }
            tv_desc.setText("");
            tv_desc.setVisibility(View.GONE);
        } else {
            // A URL starting with "jk" and ending in ".tmp" is treated as pending review. The
            // ".tmp" marker is stripped before loading, so "jk/a.png.tmp" loads "jk/a.png" with
            // the simulation placeholder.
            if (url.startsWith("jk") && url.endsWith(".tmp")) {
                //审核阶段
                tv_desc.setText("审核中");
                tv_desc.setVisibility(View.VISIBLE);
                url = url.replace(".tmp", "");
                GlideUtil.show(img_head, url, R.mipmap.simulation_default_head);
            } else {
                tv_desc.setText("");
                tv_desc.setVisibility(View.GONE);
                GlideUtil.show(img_head, url, R.mipmap.ic_default_head_empty);
            }
        }
    }

    /**
     * Always labels the image as pending review, since a locally chosen picture has not been
     * uploaded yet.
     */
    public void showLocal(Uri uri) {
        tv_desc.setText("审核中");
        tv_desc.setVisibility(View.VISIBLE);
        Glide.with(img_head.getContext()).load(uri).into(img_head);
    }

    public void setImageResource(int id) {
        img_head.setImageResource(id);
    }
}
