/*
 * Feeds live-room chat messages into a RecyclerView, picking one of five row layouts from each
 * message's socket type. getItemViewType returns the type's id, RecyclerView hands that id to
 * onCreateViewHolder to inflate a layout and choose a holder class, and onBindViewHolder casts the
 * holder back by the same type before calling its setData. New messages enter only through add,
 * which appends at the bottom and trims the oldest row.
 */
package com.jk.module.base.module.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.module.live.model.BeanLiveChat;
import com.jk.module.library.webrtc.EnumSocketMsgType;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapterChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity mContext;
    /**
     * Backing list in display order, oldest first; add recreates it if it is null.
     */
    private List<BeanLiveChat> mList;

    public LiveAdapterChat(Activity context) {
        this.mList = new ArrayList<>();
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // JOIN_ROOM and MSG_TXT inflate different layouts but share LiveViewHolderChatMsg, so both
        // layouts must provide tv_content.
        if (viewType == EnumSocketMsgType.JOIN_ROOM.getId()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_join, parent, false);
            return new LiveViewHolderChatMsg(view);
        }

        if (viewType == EnumSocketMsgType.MSG_TXT.getId()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_msg, parent, false);
            return new LiveViewHolderChatMsg(view);
        }

        if (viewType == EnumSocketMsgType.MSG_LIKE.getId()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_like, parent, false);
            return new LiveViewHolderChatLike(view);
        }

        if (viewType == EnumSocketMsgType.MSG_OPEN_VIP.getId()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_open_vip, parent, false);
            return new LiveViewHolderChatOpenVip(view);
        }

        if (viewType == EnumSocketMsgType.MSG_EXAM_SCORE.getId()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_exam_score, parent, false);
            return new LiveViewHolderChatExamScore(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BeanLiveChat msg = mList.get(position);
        EnumSocketMsgType type = msg.getType();
        // Each cast matches the holder class created for the same type id in onCreateViewHolder,
        // so the type-to-class pairs here and there must change together.
        if (type == EnumSocketMsgType.JOIN_ROOM || type == EnumSocketMsgType.MSG_TXT) {
            ((LiveViewHolderChatMsg) holder).setData(msg);
        } else if (type == EnumSocketMsgType.MSG_LIKE) {
            ((LiveViewHolderChatLike) holder).setData(msg);
        } else if (type == EnumSocketMsgType.MSG_OPEN_VIP) {
            ((LiveViewHolderChatOpenVip) holder).setData(msg);
        } else if (type == EnumSocketMsgType.MSG_EXAM_SCORE) {
            ((LiveViewHolderChatExamScore) holder).setData(msg);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType().getId();
    }

    public void add(BeanLiveChat beanTmp) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(beanTmp);

        //最新弹幕在最下面，超过上限时移除最早的一条
        if (mList.size() >= 500) {
            mList.remove(0);
            this.notifyItemRemoved(0);
        }
        this.notifyItemInserted(mList.size() - 1);
    }
}
