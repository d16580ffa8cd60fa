/*
 * Shows the feedback conversation as a RecyclerView list of BeanAppFeedback items, where each
 * item's getItemType() is both the view type and the key for choosing a holder. onCreateViewHolder
 * inflates one layout per type code, and onBindViewHolder casts the holder back by the same code.
 * add and addAll append items while trimming the oldest entry once the list reaches 500. The
 * Activity given at construction inflates every layout and is passed to the holders that open
 * preview dialogs.
 */
package jk.together.module.feedback.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.model.BeanAppFeedback;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;

public class AdapterChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity mContext;
    /**
     * Starts empty, so getItemCount is 0 until the first add.
     */
    private List<BeanAppFeedback> mList = new ArrayList<>();

    public AdapterChat(Activity context) {
        mContext = context;
    }

    // View types: 0 main message, 1 notify, 10/11 left text/picture, 20/21 right text/picture
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 10) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_left_txt, parent, false);
            return new ViewHolderChatLeftMsg(view);
        }
        if (viewType == 11) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_left_pic, parent, false);
            return new ViewHolderChatLeftPic(mContext, view);
        }
        if (viewType == 20) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_right_txt, parent, false);
            return new ViewHolderChatRightMsg(view);
        }
        if (viewType == 21) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_right_pic, parent, false);
            return new ViewHolderChatRightPic(mContext, view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_notify, parent, false);
            return new ViewHolderChatNotify(view);
        }
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_main, parent, false);
            return new ViewHolderChatMain(mContext, view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on getItemViewType returning this same item type, so the holder
        // built for that code is the one bound here; a code not listed leaves the holder unbound.
        BeanAppFeedback model = mList.get(position);
        int itemType = model.getItemType();
        if (itemType == 0) {
            ((ViewHolderChatMain) holder).setData(model);
        } else if (itemType == 10) {
            ((ViewHolderChatLeftMsg) holder).setData(model);
        } else if (itemType == 20) {
            ((ViewHolderChatRightMsg) holder).setData(model);
        } else if (itemType == 11) {
            ((ViewHolderChatLeftPic) holder).setData(model);
        } else if (itemType == 21) {
            ((ViewHolderChatRightPic) holder).setData(model);
        } else if (itemType == 1) {
            ((ViewHolderChatNotify) holder).setData(model);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType();
    }

    /**
     * Appends one message and drops the oldest once the size reaches 500. For example, with 499
     * items the add makes 500, index 0 is removed and notified, and the new item is inserted at
     * index 498.
     */
    public void add(BeanAppFeedback info) {
        if (mList == null) {
            mList = new ArrayList<BeanAppFeedback>();
        }
        mList.add(info);
        if (mList.size() >= 500) {
            mList.remove(0);
            notifyItemRemoved(0);
        }
        notifyItemInserted(mList.size() - 1);
    }

    /**
     * Appends a batch and redraws the whole list with notifyDataSetChanged. The size check removes
     * a single element at index 0, so 480 existing plus 30 new gives 510 and leaves 509.
     */
    public void addAll(ArrayList<BeanAppFeedback> list) {
        if (mList == null) {
            mList = new ArrayList<BeanAppFeedback>();
        }
        mList.addAll(list);
        if (mList.size() >= 500) {
            mList.remove(0);
        }
        notifyDataSetChanged();
    }
}
