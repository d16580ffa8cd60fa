/*
 * RecyclerView adapter for the video player list, mixing a payment row with video rows.
 * getItemViewType returns the item's id, so onCreateViewHolder inflates the pay layout for id -1
 * and the video layout for any other id. The pay row's button copies the holder's pay type,
 * commodity and coupon into fields that callers read through getters, then prompts a WeChat login
 * or hands them to OnPayListener. Video rows load the cover, track likes, open question practice
 * and share. setData must run before binding, because only getItemCount guards against a null
 * list.
 */
package jk.together.module.video.adapter;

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

import com.jk.module.library.common.view.like.LikeButton;
import com.jk.module.library.common.view.like.OnLikeListener;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.model.BeanVideoShort;

import java.util.List;

import jk.together.R;
import jk.together.controller.SendApiController;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.login.LoginWeixinDialog;
import jk.together.module.main.view.ViewHomeShare;
import jk.together.module.video.listener.OnPayListener;
import jk.together.module.video.utils.image.ImageLoaderImpl;
import jk.together.module.video.utils.image.ImageLoaderOptions;
import jk.together.module.video.utils.image.ImageLoaderRequestListener;
import jk.together.storage.UserPreferences;

public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private OnPayListener mOnPayListener;
    /**
     * setData stores the caller's list itself, so addMoreData appends into that same list.
     */
    private List<BeanVideoShort> mVideoListBeanItems;

    //ViewHolderVideoPay  编辑的内容
    private boolean isUseWxPay;
    private BeanCommodity currentCommodity;
    private BeanCoupon currentCoupon;

    public AliyunRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnPayListener(OnPayListener mOnPayListener) {
        this.mOnPayListener = mOnPayListener;
    }

    public boolean isUseWxPay() {
        return isUseWxPay;
    }

    public BeanCommodity getCurrentCommodity() {
        return currentCommodity;
    }

    public BeanCoupon getCurrentCoupon() {
        return currentCoupon;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every other id gets its own view type, so id 57 and id 58 share a layout but never share
        // recycled holders.
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_short_pay, parent, false);
            return new ViewHolderVideoPay(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_list_player_recyclerview_item, parent, false);
        return new ViewHolderVideo(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mContext == null) {
            return;
        }
        final BeanVideoShort item = mVideoListBeanItems.get(position);
        // Casting to ViewHolderVideoPay relies on onCreateViewHolder mapping the same -1 to the
        // pay layout.
        if (item.getId_() == -1) {
            ((ViewHolderVideoPay) holder).getBottomPay().setOnClickListener(v -> {
                ViewHolderVideoPay holderVideoPay = (ViewHolderVideoPay) holder;
                // Reading at click time captures whatever the user selected since the row was
                // bound.
                isUseWxPay = holderVideoPay.isUseWxPay();
                currentCommodity = holderVideoPay.getBeanCommodity();
                currentCoupon = holderVideoPay.getBeanCoupon();

                // The fields are updated even when login is required, but payment is not started.
                if (UserPreferences.isUnLogin()) {
                    LoginWeixinDialog.start();
                } else {
                    if (mOnPayListener != null) {
                        mOnPayListener.onStartPay(isUseWxPay, currentCommodity, currentCoupon);
                    }
                }
            });
        } else {
            // Covers load only for an Activity context that is still alive, so other contexts get
            // the placeholder-free view.
            if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed())) {
                loadPicture(item.getFullCoverBySnapshot(), ((ViewHolderVideo) holder).getCoverView());
            }
            ViewHolderVideo viewHolderVideo = (ViewHolderVideo) holder;
            viewHolderVideo.live_like_count.setText(String.valueOf(item.getCount_dz_()));
            viewHolderVideo.mListButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Only the first like reaches the server, but the local count always rises: a
                    // count of 10 with hasDz false sends the request and shows 11.
                    if (!item.isHasDz()) {
                        SendApiController.getInstance().addCountToShortVideo(item.getId_(), 0);
                    }

                    item.setCount_dz_(item.getCount_dz_() + 1);
                    item.setHasDz(true);
                    ((ViewHolderVideo) holder).live_like_count.setText(String.valueOf(item.getCount_dz_()));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // Unliking only lowers the local count and leaves hasDz true, so liking again
                    // sends no second request.
                    item.setCount_dz_(item.getCount_dz_() - 1);
                    ((ViewHolderVideo) holder).live_like_count.setText(String.valueOf(item.getCount_dz_()));
                }
            });
            viewHolderVideo.tv_bottom_text_title.setText(item.getQuestion_title_());
            viewHolderVideo.tv_bottom_text_num.setText(item.getQuestionCount());
            viewHolderVideo.btn_bottom_learn.setOnClickListener(v -> {
                // Items with no question ids make the learn button do nothing.
                if (!TextUtils.isEmpty(item.getQuestion_ids_())) {
                    LearnActivity.start(EnumLearnType.TYPE_NORMAL, item.getQuestion_ids_());
                }
            });
            viewHolderVideo.btn_share.setOnClickListener(v -> {
                ViewHomeShare.shareWeixinFriend(v.getContext());
                // Sharing uses second argument 1, and the like path uses 0.
                SendApiController.getInstance().addCountToShortVideo(item.getId_(), 1);
            });
        }
    }

    /**
     * 加载封面图
     */
    private void loadPicture(final String url, final ImageView iv) {
        // Bitmap mode with a black placeholder and a 0.1 thumbnail shows a low-resolution frame
        // first.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .asBitmap()
                .placeholder(android.R.color.black)
                .thumbnail(0.1f)
                .build();
        new ImageLoaderImpl().loadImage(mContext, url, options).listener(new ImageLoaderRequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, boolean isCache) {
                iv.setImageBitmap(resource);
                return false;
            }

            @Override
            public boolean onLoadFailed(String e, boolean isCache) {
                return false;
            }
        }).into(iv);
    }

    @Override
    public int getItemCount() {
        // Returns 0 rows until setData supplies a list.
        return mVideoListBeanItems == null ? 0 : mVideoListBeanItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mVideoListBeanItems.get(position).getId_();
    }

    public void setData(List<BeanVideoShort> data) {
        // No change is notified here, so the caller must refresh or call this before the adapter
        // is attached.
        this.mVideoListBeanItems = data;
    }

    public void addMoreData(List<BeanVideoShort> data) {
        this.mVideoListBeanItems.addAll(data);
        // The inserted range starts at the new size minus the added count: 10 items plus 5 gives
        // size 15, so the range starts at 10 with count 5.
        notifyItemRangeInserted(this.mVideoListBeanItems.size() - data.size(), data.size());
    }

}
