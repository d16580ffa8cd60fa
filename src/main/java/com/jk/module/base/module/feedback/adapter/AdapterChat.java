/*
 * Backs a chat-style feedback conversation made of BeanAppFeedback rows. Each item's getItemType
 * picks both the layout and the holder class, through getItemViewType and onCreateViewHolder, and
 * onBindViewHolder casts to the matching holder by the same value. Items are appended with add or
 * addAll, and the list is trimmed from the front when it reaches 500 rows.
 */
package com.jk.module.base.module.feedback.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.library.model.BeanAppFeedback;

import java.util.ArrayList;
import java.util.List;

public class AdapterChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the inflater context and passed to the picture and main holders.
     */
    private final Activity mContext;
    private List<BeanAppFeedback> mList = new ArrayList<>();

    public AdapterChat(Activity context) {
        this.mContext = context;
    }

    // view types: 0 main, 1 notify, 10 left text, 11 left picture, 20 right text, 21 right picture
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 10){
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_left_txt,parent,false);
            return new ViewHolderChatLeftMsg(view);
        }else if(viewType == 11){
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_left_pic,parent,false);
            return new ViewHolderChatLeftPic(mContext,view);
        }else if(viewType == 20){
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_right_txt,parent,false);
            return new ViewHolderChatRightMsg(view);
        }else if(viewType == 21){
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_right_pic,parent,false);
            return new ViewHolderChatRightPic(mContext,view);
        }else if(viewType == 1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_notify,parent,false);
            return new ViewHolderChatNotify(view);
        }else if(viewType == 0){
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_main,parent,false);
            return new ViewHolderChatMain(mContext,view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BeanAppFeedback feedback = mList.get(position);
        int itemType = feedback.getItemType();
        // The cast holds because getItemViewType returns this same value, so the holder was
        // created for this type. A type outside the six listed binds nothing.
        if(itemType == 0){
            ((ViewHolderChatMain)holder).setData(feedback);
        }else if(itemType == 10){
            ((ViewHolderChatLeftMsg)holder).setData(feedback);
        }else if(itemType == 20){
            ((ViewHolderChatRightMsg)holder).setData(feedback);
        }else if(itemType == 11){
            ((ViewHolderChatLeftPic)holder).setData(feedback);
        }else if(itemType == 21){
            ((ViewHolderChatRightPic)holder).setData(feedback);
        }else if(itemType == 1){
            ((ViewHolderChatNotify)holder).setData(feedback);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType();
    }

    public void add(BeanAppFeedback app){
        if(mList == null) mList = new ArrayList<>();
        mList.add(app);
        // The cap is checked after adding: 499 rows plus one gives 500, so row 0 is removed and
        // 499 remain.
        if(mList.size() >= 500) {
            mList.remove(0);
            notifyItemRemoved(0);
        }
        // The insert is reported at the new last index, after any removal has already shifted
        // positions.
        notifyItemInserted(mList.size()-1);
    }

    public void addAll(ArrayList<BeanAppFeedback> app){
        if(mList == null) mList = new ArrayList<>();
        mList.addAll(app);
        // Drops one front row when the combined size is 500 or more, then redraws the whole list
        // instead of reporting ranges.
        if(mList.size() >= 500) mList.remove(0);
        notifyDataSetChanged();
    }



}
