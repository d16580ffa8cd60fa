/*
 * RecyclerView adapter for the vertical video player with two row kinds, chosen by each item's id:
 * getItemViewType returns the id, so id -1 inflates the payment row and any other id inflates a
 * video row. Video rows show the cover, like count, question title and count, and wire the like,
 * learn and share buttons. On the payment row, the bottom pay button copies the holder's pay type,
 * commodity and coupon into fields that callers read through the getters. It then opens the login
 * dialog or hands the choice to the OnPayListener. setData must run before layout, because binding
 * and getItemViewType index the list directly.
 */
package com.jk.module.base.module.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.base.module.video.listener.OnPayListener;
import com.jk.module.base.module.video.utils.image.ImageLoaderImpl;
import com.jk.module.base.module.video.utils.image.ImageLoaderOptions;
import com.jk.module.base.module.video.utils.image.ImageLoaderRequestListener;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.view.like.LikeButton;
import com.jk.module.library.common.view.like.OnLikeListener;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.model.BeanVideoShort;

import java.util.List;

public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference from setData; addMoreData appends to this same list, so it must be
     * mutable.
     */
    private List<BeanVideoShort> mVideoListBeanItems;
    private OnPayListener mOnPayListener;

    public AliyunRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setOnPayListener(OnPayListener mOnPayListener) {
        this.mOnPayListener = mOnPayListener;
    }

    /**
     * Snapshot of the pay type chosen at the last pay tap; false until the first tap, as the
     * commodity and coupon fields stay null until then.
     */
    private boolean isUseWxPay;
    public boolean isUseWxPay() {
        return isUseWxPay;
    }

    private BeanCommodity currentCommodity;
    public BeanCommodity getCurrentCommodity() {
        return currentCommodity;
    }

    private BeanCoupon currentCoupon;
    public BeanCoupon getCurrentCoupon() {
        return currentCoupon;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than -1, meaning any real video id, gets the video layout.
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_short_pay, parent, false);
            return new ViewHolderVideoPay(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_list_player_recyclerview_item, parent, false);
            return new ViewHolderVideo(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (null == mContext) {
            return;
        }

        BeanVideoShort bean = mVideoListBeanItems.get(position);
        // Payment row: the listener reads the holder when tapped rather than when bound, so
        // commodity, coupon or pay-type changes made after binding are the ones sent.
        if (bean.getId_() == -1) {
            // 点击触发支付
            ViewHolderVideoPay holderVideoPay = (ViewHolderVideoPay) holder;
            holderVideoPay.getBottomPay().setOnClickListener((View v) -> {
                ViewHolderVideoPay holderVideoPay1 = (ViewHolderVideoPay) holder;
                isUseWxPay = holderVideoPay1.isUseWxPay();
                currentCommodity = holderVideoPay1.getBeanCommodity();
                currentCoupon = holderVideoPay1.getBeanCoupon();
                // A logged-out user only gets the login dialog; the stored selection is kept and
                // onStartPay is not called on this tap.
                if (UserPreferences.isUnLogin()) {
                    LoginWeixinDialog.start();
                } else {
                    if (null != mOnPayListener) mOnPayListener.onStartPay(isUseWxPay, currentCommodity, currentCoupon);
                }
            });
            return;
        }

        // The cover is loaded only while the context is a live Activity; with a non-Activity
        // context, no cover is requested at all.
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed())) {
            loadPicture(bean.getFullCoverBySnapshot(), ((ViewHolderVideo)holder).getCoverView());
        }
        
        ViewHolderVideo viewHolder = (ViewHolderVideo) holder;
        viewHolder.live_like_count.setText(String.valueOf(bean.getCount_dz_()));
        // The count changes locally on every toggle, but the server request goes out only while
        // hasDz is false; e.g. count 10, like gives 11 and sends, unlike gives 10, and liking
        // again gives 11 without a second request.
        viewHolder.mLikeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if(!bean.isHasDz()){ // 第一次点赞才触发
                    SendApiController.getInstance().addCountToShortVideo(bean.getId_(), 0);
                }
                bean.setCount_dz_(bean.getCount_dz_() + 1);
                bean.setHasDz(true);

                ((ViewHolderVideo)holder).live_like_count.setText(String.valueOf(bean.getCount_dz_()));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                bean.setCount_dz_(bean.getCount_dz_() - 1);

                ((ViewHolderVideo)holder).live_like_count.setText(String.valueOf(bean.getCount_dz_()));
            }
        });

        viewHolder.tv_bottom_text_title.setText(bean.getQuestion_title_());
        viewHolder.tv_bottom_text_num.setText(bean.getQuestionCount());
        viewHolder.btn_bottom_learn.setOnClickListener((View view) -> {
            // Question ids take precedence over the jump type; when both are empty the button does
            // nothing.
            if (!TextUtils.isEmpty(bean.getQuestion_ids_())) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, bean.getQuestion_ids_());
            } else if(!TextUtils.isEmpty(bean.getJump_type_())) {
                EnumLayoutType.jump(mContext, bean.getJump_type_());
            }
        });
        viewHolder.btn_share.setOnClickListener(view -> {
            ViewHomeShare.shareWeixinFriend(view.getContext());
            SendApiController.getInstance().addCountToShortVideo(bean.getId_(), 1);
        });
    }

    /**
     * Requests a bitmap with a black placeholder and a 0.1 thumbnail; the listener sets the bitmap
     * on the ImageView itself, and into(imageView) targets that same view.
     */
    private void loadPicture(String url, ImageView imageView) {
        new ImageLoaderImpl()
                .loadImage(mContext, url, new ImageLoaderOptions
                        .Builder()
                        .asBitmap()
                        .placeholder(android.R.color.black)
                        .thumbnail(0.1f)
                        .build())
                .listener(new ImageLoaderRequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, boolean isFirstResource) {
                        imageView.setImageBitmap(resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(String msg, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public int getItemCount() {
        return null == mVideoListBeanItems ? 0 : mVideoListBeanItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item id doubles as the view type, which is how onCreateViewHolder tells the payment
        // row (-1) from video rows.
        return mVideoListBeanItems.get(position).getId_();
    }

    public void setData(List<BeanVideoShort> videoListBeans) {
        this.mVideoListBeanItems = videoListBeans;
    }

    /**
     * The inserted range starts at the old size: a list of 10 extended by 5 reports insertion at
     * 10, covering 5 items. It requires setData to have supplied a non-null list first.
     */
    public void addMoreData(List<BeanVideoShort> videoListBeans) {
        mVideoListBeanItems.addAll(videoListBeans);
        notifyItemRangeInserted(mVideoListBeanItems.size() - videoListBeans.size(), videoListBeans.size());
    }

}
