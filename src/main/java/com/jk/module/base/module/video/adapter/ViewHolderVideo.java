/*
 * Holds the view references of one video row from video_list_player_recyclerview_item, looked up
 * once in the constructor so binding does not search the tree again. AliyunRecyclerViewAdapter
 * writes text and listeners straight into the public fields. The cover is exposed through
 * getCoverView and the video container through getContainerView.
 */
package com.jk.module.base.module.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.library.common.view.like.LikeButton;

public class ViewHolderVideo extends RecyclerView.ViewHolder {

    public final AppCompatImageView mThumb;
    public final LikeButton mLikeButton;

    public final ViewGroup layout_video;

    public final AppCompatTextView live_like_count, tv_bottom_text_title, tv_bottom_text_num;
    public final AppCompatImageView btn_share;
    public final View btn_bottom_learn;

    /**
     * Every id must exist in the inflated layout, because the final fields get no second lookup
     * and the adapter uses them without checks.
     */
    public ViewHolderVideo(@NonNull View itemView) {
        super(itemView);
        mThumb = itemView.findViewById(R.id.img_thumb);
        mLikeButton = itemView.findViewById(R.id.live_like_button);
        layout_video = itemView.findViewById(R.id.layout_video);
        live_like_count = itemView.findViewById(R.id.live_like_count);

        tv_bottom_text_title = itemView.findViewById(R.id.tv_bottom_text_title);
        tv_bottom_text_num = itemView.findViewById(R.id.tv_bottom_text_num);
        btn_share = itemView.findViewById(R.id.btn_share);
        btn_bottom_learn = itemView.findViewById(R.id.btn_bottom_learn);

    }

    public AppCompatImageView getCoverView() {
        return mThumb;
    }

    public ViewGroup getContainerView() {
        return layout_video;
    }

}
