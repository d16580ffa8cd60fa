/*
 * Binds one cell of the short-video grid: it shows the title and duration, loads the cover through
 * GlideUtil with a default image, and toggles the VIP marker.
 */
package com.jk.module.base.module.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.model.BeanVideoShort;
import com.welrotro.recyclerview.AbstractViewHolder;

/**
 * Cell for the short-video grid. layout is public so the adapter can attach the tap handler.
 */
public class ViewHolderVideoShortMoreList extends AbstractViewHolder<BeanVideoShort> {

    public final View layout;
    private final AppCompatImageView iv_icon;
    private final AppCompatTextView tv_title, tv_duration;
    public final View iv_vip;

    ViewHolderVideoShortMoreList(ViewGroup parent) {
        super(parent, R.layout.video_short_more_list);
        layout = itemView.findViewById(R.id.layout);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_duration = itemView.findViewById(R.id.tv_duration);
        iv_vip = itemView.findViewById(R.id.iv_vip);
    }

    @Override
    public void setData(BeanVideoShort data) {
        tv_title.setText(data.getTitle_());
        tv_duration.setText(data.getDurationString());
        GlideUtil.show(iv_icon, data.getFullCoverUrl(), R.mipmap.default_img);

        // The marker shows at 100 or above, the same threshold AdapterVideoShortMoreList uses to
        // open the VIP dialog instead of the player.
        iv_vip.setVisibility(data.getFree_() >= 100 ? View.VISIBLE : View.GONE);
    }

}
