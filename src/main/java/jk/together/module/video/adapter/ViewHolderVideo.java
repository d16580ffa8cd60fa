/*
 * Holds the views of one video player row, looked up once from the inflated item layout. The
 * adapter fills the cover, like count, question title and count, and sets the like, learn and
 * share handlers. getCoverView and getContainerView expose the thumbnail and the layout_video
 * group to other callers.
 */
package jk.together.module.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.common.view.like.LikeButton;

import jk.together.R;

/**
 * 视频详情页，视频UI
 */
public class ViewHolderVideo extends RecyclerView.ViewHolder {


    /**
     * The adapter's cover loader writes into this view through getCoverView.
     */
    public final AppCompatImageView mThumb;
    public final LikeButton mListButton;
    public final ViewGroup layout_video;
    public final AppCompatTextView live_like_count;
    /**
     * Set from the item's question title, while tv_bottom_text_num gets its question count.
     */
    public final AppCompatTextView tv_bottom_text_title;
    public final AppCompatTextView tv_bottom_text_num;
    public final AppCompatImageView btn_share;
    public final View btn_bottom_learn;

    public ViewHolderVideo(View view) {
        super(view);
        this.mThumb = view.findViewById(R.id.img_thumb);
        this.mListButton = view.findViewById(R.id.live_like_button);
        this.layout_video = view.findViewById(R.id.layout_video);
        this.live_like_count = view.findViewById(R.id.live_like_count);
        this.tv_bottom_text_title = view.findViewById(R.id.tv_bottom_text_title);
        this.tv_bottom_text_num = view.findViewById(R.id.tv_bottom_text_num);
        this.btn_share = view.findViewById(R.id.btn_share);
        this.btn_bottom_learn = view.findViewById(R.id.btn_bottom_learn);
    }

    public AppCompatImageView getCoverView() {
        return mThumb;
    }


    public ViewGroup getContainerView() {
        return layout_video;
    }
}
