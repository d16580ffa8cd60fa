/*
 * Shows the user's original feedback entry: their name, the message text and up to three attached
 * images. The images arrive as one pics string separated by "|", and each image is resolved to a
 * full URL, loaded with Glide and made tappable for a full-size preview.
 */
package com.jk.module.base.module.feedback.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.jk.module.base.R;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppFeedback;
import com.welrotro.pldialog.PLDialogPhotoPreview;

class ViewHolderChatMain extends RecyclerView.ViewHolder {
    AppCompatTextView tv_name, tv_content;
    ShapeableImageView img_1, img_2, img_3;

    private final Activity mContext;

    ViewHolderChatMain(Activity context, View itemView) {
        super(itemView);

        mContext = context;

        tv_name = itemView.findViewById(R.id.tv_name);
        tv_content = itemView.findViewById(R.id.tv_content);
        img_1 = itemView.findViewById(R.id.img_1);
        img_2 = itemView.findViewById(R.id.img_2);
        img_3 = itemView.findViewById(R.id.img_3);
    }

    void setData(BeanAppFeedback beanAppFeedback) {
        UserPreferences.showName(tv_name);

        tv_content.setText(beanAppFeedback.getMessage_());

        // The pipe is escaped because split takes a regex; "a|b" gives two parts, filling img_1
        // and img_2, while more than three parts shows no images.
        String[] image_urls = beanAppFeedback.getPics_().split("\\|");
        // An empty pics string splits to one empty part, so showImage1 runs with an empty URL.
        if (image_urls.length == 1) {
            showImage1(image_urls[0]);
        } else if (image_urls.length == 2) {
            showImage1(image_urls[0]);
            showImage2(image_urls[1]);
        } else if (image_urls.length == 3) {
            showImage1(image_urls[0]);
            showImage2(image_urls[1]);
            showImage3(image_urls[2]);
        }
    }

    /**
     * Returns "" for an empty path and prefixes the OSS base only to paths starting with "jk/";
     * for example "jk/x.jpg" becomes getOSSPath() + "jk/x.jpg".
     */
    private String getRealUrl(String image_url) {
        if (TextUtils.isEmpty(image_url)) {
            return "";
        }

        if (!image_url.startsWith("http") && image_url.startsWith("jk/")) {
            image_url = BaseAction.getOSSPath() + image_url;
        }

        return image_url;
    }

    private void showImage1(String image_url) {
        String aimUrl = getRealUrl(image_url);
        Glide.with(img_1.getContext()).load(aimUrl).dontAnimate().into(img_1);
        img_1.setOnClickListener(view -> new PLDialogPhotoPreview(mContext, aimUrl).show());
    }

    /**
     * Unlike showImage1, this and showImage3 also make their view visible, so a second or third
     * image appears only when the split produced one for it.
     */
    private void showImage2(String image_url) {
        String aimUrl = getRealUrl(image_url);
        Glide.with(img_2.getContext()).load(aimUrl).dontAnimate().into(img_2);
        img_2.setOnClickListener(view -> new PLDialogPhotoPreview(mContext, aimUrl).show());
        img_2.setVisibility(View.VISIBLE);
    }

    private void showImage3(String image_url) {
        String aimUrl = getRealUrl(image_url);
        Glide.with(img_3.getContext()).load(aimUrl).dontAnimate().into(img_3);
        img_3.setOnClickListener(view -> new PLDialogPhotoPreview(mContext, aimUrl).show());
        img_3.setVisibility(View.VISIBLE);
    }
}
