/*
 * Binds the opening message of the feedback thread: the current user's avatar and name from
 * UserPreferences, the message text, and up to three attached pictures. The picture field is a
 * "|"-separated list. Each entry is resolved to a URL by getRealUrl, loaded into img_1 to img_3 in
 * order, and opens a preview dialog on tap.
 */
package jk.together.module.feedback.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppFeedback;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import jk.together.R;
import jk.together.storage.UserPreferences;

class ViewHolderChatMain extends RecyclerView.ViewHolder {

    CircleImageView ic_head;
    TextView tv_name;
    TextView tv_content;
    RoundedImageView img_1;
    RoundedImageView img_2;
    RoundedImageView img_3;
    private final Activity mContext;

    ViewHolderChatMain(Activity context, View itemView) {
        super(itemView);
        mContext = context;
        ic_head = itemView.findViewById(R.id.ic_head);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_content = itemView.findViewById(R.id.tv_content);
        img_1 = itemView.findViewById(R.id.img_1);
        img_2 = itemView.findViewById(R.id.img_2);
        img_3 = itemView.findViewById(R.id.img_3);
    }

    void setData(BeanAppFeedback info) {
        UserPreferences.showHead(ic_head);
        UserPreferences.showName(tv_name);
        tv_content.setText(info.getMessage_());

        // split takes a regex, so the bar is escaped; "a|b" gives two entries filling img_1 and
        // img_2. An empty field yields one empty entry, which getRealUrl turns into an empty URL,
        // and more than three entries show no pictures.
        String[] imgs = info.getPics_().split("\\|");
        if (imgs.length == 1) {
            showImage1(imgs[0]);
        } else if (imgs.length == 2) {
            showImage1(imgs[0]);
            showImage2(imgs[1]);
        } else if (imgs.length == 3) {
            showImage1(imgs[0]);
            showImage2(imgs[1]);
            showImage3(imgs[2]);
        }
    }

    /**
     * Returns "" for empty input and prefixes only "jk/" paths with BaseAction.getOSSPath();
     * "http" URLs and any other value pass through unchanged.
     */
    private String getRealUrl(String url) {
        String res = "";
        if (TextUtils.isEmpty(url)) {
            return res;
        }
        res = url;
        if (!res.startsWith("http")) {
            if (res.startsWith("jk/")) {
                res = BaseAction.getOSSPath() + res;
            }
        }
        return res;
    }

    private void showImage1(String url) {
        String _url = getRealUrl(url);
        Glide.with(img_1.getContext()).load(_url).dontAnimate().into(img_1);
        img_1.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, _url).show());
    }

    private void showImage2(String url) {
        String _url = getRealUrl(url);
        Glide.with(img_2.getContext()).load(_url).dontAnimate().into(img_2);
        img_2.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, _url).show());
        // img_2 and img_3 are made visible only when their entry exists, while img_1's visibility
        // is left as the layout sets it.
        img_2.setVisibility(View.VISIBLE);
    }

    private void showImage3(String url) {
        String _url = getRealUrl(url);
        Glide.with(img_3.getContext()).load(_url).dontAnimate().into(img_3);
        img_3.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, _url).show());
        img_3.setVisibility(View.VISIBLE);
    }
}
