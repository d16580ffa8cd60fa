/*
 * Adapts the grouped help list built by the feedback fragment: view type 0 gets a group-title
 * holder and every other type a numbered question holder.
 */
package com.jk.module.base.module.feedback.adapter;

import android.view.ViewGroup;

import com.jk.module.library.model.BeanAppHelp;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.ItemType;

public class AdapterAppHelp extends AbstractAdapter<ItemType, AbstractViewHolder<ItemType>> {

    @Override
    protected AbstractViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) return new ViewHolderAppHelpTitle(parent);
        return new ViewHolderAppHelp(parent.getContext(),parent);
    }

    @Override
    protected void onNewBindViewHolder(AbstractViewHolder holder, int position) {
        // Dispatch is by holder class, and both casts assume the item at this position is a
        // BeanAppHelp.
        if(holder instanceof ViewHolderAppHelpTitle){
            ((ViewHolderAppHelpTitle)holder).setData((BeanAppHelp) get(position));
        }else if(holder instanceof ViewHolderAppHelp){
            ((ViewHolderAppHelp)holder).setData((BeanAppHelp) get(position));
        }
    }


}
