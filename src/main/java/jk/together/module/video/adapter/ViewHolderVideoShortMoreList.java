/*
 * Row holder for the "more" video list that shows the title, duration, cover and VIP badge, and
 * exposes the layout for the adapter's click handler.
 */
package jk.together.module.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.model.BeanVideoShort;
import com.welrotro.recyclerview.AbstractViewHolder;

import jk.together.R;

public class ViewHolderVideoShortMoreList extends AbstractViewHolder<BeanVideoShort> {
    ViewHolderVideoShortMoreList(ViewGroup parent) {
        super(parent, R.layout.video_short_more_list);
    }

    /**
     * Field initializers run after super() has inflated the layout, so itemView is available here.
     */
    public final View layout = this.itemView.findViewById(R.id.layout);
    private final AppCompatImageView iv_icon = itemView.findViewById(R.id.iv_icon);
    private final AppCompatTextView tv_title = itemView.findViewById(R.id.tv_title);
    private final AppCompatTextView tv_duration = itemView.findViewById(R.id.tv_duration);
    public final View iv_vip = itemView.findViewById(R.id.iv_vip);

    /**
     * The badge is hidden for free_ from 1 to 100 and shown for 0 or above 100, so free_ 100 shows
     * no badge even though the adapter's tap check treats 100 as members-only.
     */
    @Override
    public void setData(BeanVideoShort bvs) {
        tv_title.setText(bvs.getTitle_());
        tv_duration.setText(bvs.getDurationString());
        GlideUtil.show(iv_icon, bvs.getFullCoverUrl(), R.mipmap.default_img);
        //free_ 不为0且不大于100时隐藏VIP标识
        iv_vip.setVisibility(bvs.getFree_() <= 100 && bvs.getFree_() != 0 ? View.GONE : View.VISIBLE);
    }
}
