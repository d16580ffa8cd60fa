/*
 * Adapter for a grid of short videos: each cell is a ViewHolderVideoShortMoreList bound to one
 * BeanVideoShort, and tapping it builds a playlist for VideoListPlayerActivity with the tapped
 * video first. Which videos go into that playlist depends on UserPreferences.isNiuBi() and on each
 * item's getFree_() value.
 */
package com.jk.module.base.module.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.module.video.VideoListPlayerActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.model.BeanVideoShort;
import com.welrotro.recyclerview.AbstractAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterVideoShortMoreList extends AbstractAdapter<BeanVideoShort, ViewHolderVideoShortMoreList> {

    private final String TAG = "AdapterVideoShortMoreList";

    @Override
    protected ViewHolderVideoShortMoreList onNewCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderVideoShortMoreList(parent);
    }

    @Override
    protected void onNewBindViewHolder(ViewHolderVideoShortMoreList holder, int position) {
        BeanVideoShort bean = get(position);
        holder.setData(bean);

        holder.layout.setOnClickListener((View view)->{
            if(UserPreferences.isNiuBi()){
                // Copies the adapter data, drops the tapped index, shuffles the rest and puts the
                // tapped bean in front; for 5 items with position 2 tapped, the player gets the
                // tapped item followed by the other 4 in random order.
                ArrayList<BeanVideoShort> arrayList = new ArrayList<>(getData());
                arrayList.remove(position);
                Collections.shuffle(arrayList);
                arrayList.add(0, bean);
                VideoListPlayerActivity.start(arrayList);
            }else {
                // Only items below 100 are playable here; for data A(0), B(100), C(50), D(0) with
                // C tapped, the list becomes C, A, D in adapter order. Any item sharing the tapped
                // id is skipped, not just the tapped one. A tapped item at 100 or above opens the
                // VIP dialog instead.
                if(bean.getFree_() < 100){
                    ArrayList<BeanVideoShort> data = (ArrayList<BeanVideoShort>) this.getData();
                    ArrayList<BeanVideoShort> list = new ArrayList<BeanVideoShort>();
                    for (BeanVideoShort b : data) {
                        if (b.getFree_() < 100) {
                            if(bean.getId_() == b.getId_()){
                                continue;
                            }
                            list.add(b);
                        }
                    }
                    list.add(0, bean);
                    VideoListPlayerActivity.start(list);
                } else {
                    OpenVipDialog.start(TAG, "开通VIP会员，刷短视频，学答题技巧");
                }
            }
        });
    }

}
