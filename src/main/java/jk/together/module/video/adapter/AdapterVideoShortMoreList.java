/*
 * Binds each short-video entry to a list row, and on tap either opens the player with a playlist
 * or shows the VIP offer. Members (isNiuBi) get the whole list shuffled with the tapped item
 * first. Non-members tapping an item whose free_ is below 100 get the other items with free_ from
 * 1 to 99, with the tapped one first. Anything else opens the membership dialog.
 */
package jk.together.module.video.adapter;

import android.view.ViewGroup;

import com.jk.module.library.model.BeanVideoShort;
import com.welrotro.recyclerview.AbstractAdapter;

import java.util.ArrayList;
import java.util.Collections;

import jk.together.module.member.OpenVipDialog;
import jk.together.module.video.VideoListPlayerActivity;
import jk.together.storage.UserPreferences;

/**
 * 点更多
 */
public class AdapterVideoShortMoreList extends AbstractAdapter<BeanVideoShort, ViewHolderVideoShortMoreList> {

    @Override
    protected ViewHolderVideoShortMoreList onNewCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderVideoShortMoreList(parent);
    }

    @Override
    protected void onNewBindViewHolder(ViewHolderVideoShortMoreList holder, int position) {
        BeanVideoShort bvs = get(position);
        holder.setData(bvs);

        //条目的点击事件
        holder.layout.setOnClickListener(v -> {
            // Free_ 50 passes for everyone, while 100 or more passes only for members. An item
            // with free_ 0 also passes and still leads its own playlist.
            boolean isVip = UserPreferences.isNiuBi() || bvs.getFree_() < 100;
            if (isVip) {
                if (UserPreferences.isNiuBi()) {
                    //有支付,在列表中,打乱顺序但是 把当前的放到第一位
                    ArrayList<BeanVideoShort> list = new ArrayList<>(getData());
                    // Removing by the bind-time index before shuffling keeps the tapped item from
                    // appearing twice once it is reinserted at index 0.
                    list.remove(position);
                    Collections.shuffle(list);
                    list.add(0, bvs);
                    VideoListPlayerActivity.start(list);
                } else {
                    //搜索所有视频
                    ArrayList<BeanVideoShort> list = new ArrayList<>();
                    for (BeanVideoShort bvs2 : (ArrayList<BeanVideoShort>) getData()) {
                        // Free_ 0 items are left out, and matching on id drops every copy of the
                        // tapped item, not just one.
                        if (bvs2.getFree_() != 0 && bvs2.getFree_() < 100 && bvs2.getId_() != bvs.getId_()) {
                            list.add(bvs2);
                        }
                    }
                    //当前选择的放在第一条
                    list.add(0, bvs);
                    VideoListPlayerActivity.start(list);
                }
            } else {
                //否则就要弹窗显示开通会员
                OpenVipDialog.start(TAG, "开通VIP会员，刷短视频，学答题技巧");
            }
        });
    }

    /**
     * Passed to OpenVipDialog as the caller tag.
     */
    private final String TAG = "AdapterVideoShortMoreList";
}
