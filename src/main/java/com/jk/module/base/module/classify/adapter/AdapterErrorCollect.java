/*
 * Feeds chapter groups of the error list or the collected list into rows. The show type is passed
 * unchanged to every holder, where 1 selects the error styling and destination and any other value
 * selects the collected one.
 */
package com.jk.module.base.module.classify.adapter;

import android.view.ViewGroup;

import com.jk.module.base.module.classify.model.BeanErrorCollectList;
import com.welrotro.recyclerview.AbstractAdapter;

public class AdapterErrorCollect extends AbstractAdapter<BeanErrorCollectList, ViewHolderErrorCollect> {

    private final int showType;

    public AdapterErrorCollect(int showType) {
        this.showType = showType;
    }

    @Override
    protected ViewHolderErrorCollect onNewCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolderErrorCollect(parent,showType);
    }

    @Override
    protected void onNewBindViewHolder(final ViewHolderErrorCollect holder, final int position) {
        holder.setData(get(position));
    }

}
