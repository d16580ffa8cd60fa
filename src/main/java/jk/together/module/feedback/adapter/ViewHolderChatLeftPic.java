/*
 * Binds an incoming picture message by resolving the item's picture path to a loadable URL and
 * loading it into the rounded image with Glide; a tap opens a full preview dialog.
 */
package jk.together.module.feedback.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppFeedback;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import jk.together.R;

class ViewHolderChatLeftPic extends RecyclerView.ViewHolder {
    private final Activity mContext;
    RoundedImageView img_content;

    ViewHolderChatLeftPic(Activity context, View itemView) {
        super(itemView);
        mContext = context;
        img_content = itemView.findViewById(R.id.img_content);
    }

    void setData(BeanAppFeedback info) {
        String feedBackImg = info.getPics_();
        // An empty path returns before touching the view, so a recycled holder keeps its previous
        // image and click listener.
        if (TextUtils.isEmpty(feedBackImg)) {
            return;
        }
        // Paths starting with "http" are used as given, paths starting with "jk/" get the
        // BaseAction.getOSSPath() prefix, and any other path is loaded unchanged.
        if (!feedBackImg.startsWith("http")) {
            if (feedBackImg.startsWith("jk/")) {
                feedBackImg = BaseAction.getOSSPath() + feedBackImg;
            }
        }
        Glide.with(img_content.getContext()).load(feedBackImg).dontAnimate().into(img_content);
        // The lambda needs an effectively final copy because feedBackImg is reassigned above.
        String finalFeedBackImg = feedBackImg;
        img_content.setOnClickListener(v -> {
            new PLDialogPhotoPreview(mContext, finalFeedBackImg).show();
        });
    }
}
