/*
 * Binds an outgoing picture message with the current user's avatar. It resolves the item's picture
 * path with the same rules as the incoming picture row, loads it with Glide, and opens a preview
 * dialog on tap.
 */
package jk.together.module.feedback.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppFeedback;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import jk.together.R;
import jk.together.storage.UserPreferences;

class ViewHolderChatRightPic extends RecyclerView.ViewHolder {
    private final Activity mContext;
    CircleImageView ic_head;
    RoundedImageView img_content;

    ViewHolderChatRightPic(Activity context, View itemView) {
        super(itemView);
        mContext = context;
        ic_head = itemView.findViewById(R.id.ic_head);
        img_content = itemView.findViewById(R.id.img_content);
    }

    void setData(BeanAppFeedback info) {
        // The avatar is set before the empty check, so it appears even when the item has no
        // picture.
        UserPreferences.showHead(ic_head);

        String feedBackImg = info.getPics_();
        if (TextUtils.isEmpty(feedBackImg)) {
            return;
        }
        // Only "jk/" paths get the BaseAction.getOSSPath() prefix; "http" URLs and other values
        // are loaded as given.
        if (!feedBackImg.startsWith("http")) {
            if (feedBackImg.startsWith("jk/")) {
                feedBackImg = BaseAction.getOSSPath() + feedBackImg;
            }
        }
        Glide.with(img_content.getContext()).load(feedBackImg).dontAnimate().into(img_content);
        // A separate final copy is needed because feedBackImg is reassigned and a lambda can
        // capture only effectively final locals.
        String finalFeedBackImg = feedBackImg;
        img_content.setOnClickListener(v -> {
            new PLDialogPhotoPreview(mContext, finalFeedBackImg).show();
        });
    }
}
