/*
 * Shows a single image sent from the right side of the chat and opens a full-size preview when it
 * is tapped.
 */
package com.jk.module.base.module.feedback.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.jk.module.base.R;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppFeedback;
import com.welrotro.pldialog.PLDialogPhotoPreview;

class ViewHolderChatRightPic extends RecyclerView.ViewHolder {
    ShapeableImageView img_content;

    private final Activity mContext;

    ViewHolderChatRightPic(Activity context, View itemView) {
        super(itemView);

        mContext = context;
        img_content = itemView.findViewById(R.id.img_content);
    }

    void setData(BeanAppFeedback beanAppFeedback) {
        String image_url = beanAppFeedback.getPics_();
        // An empty path returns before any load or listener is set.
        if (TextUtils.isEmpty(image_url)) {
            return;
        }

        // Only paths starting with "jk/" get the OSS base prefix, so "jk/b.png" becomes
        // getOSSPath() + "jk/b.png" and full "http…" URLs load unchanged.
        if (!image_url.startsWith("http") && image_url.startsWith("jk/")) {
            image_url = BaseAction.getOSSPath() + image_url;
        }
        Glide.with(img_content.getContext()).load(image_url).dontAnimate().into(img_content);

        // The lambda needs an effectively final copy, because image_url may have been reassigned.
        String finalImage_url = image_url;
        img_content.setOnClickListener(view -> new PLDialogPhotoPreview(mContext, finalImage_url).show());
    }
}
