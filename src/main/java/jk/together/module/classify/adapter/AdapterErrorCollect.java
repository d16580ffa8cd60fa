/*
 * Binds BeanErrorCollectList entries to ViewHolderErrorCollect rows. It passes one isCollect flag,
 * fixed at construction, to every holder it creates, so all rows of one adapter share the same
 * tint and learn mode.
 */
package jk.together.module.classify.adapter;

import android.view.ViewGroup;

import com.welrotro.recyclerview.AbstractAdapter;

import jk.together.module.classify.model.BeanErrorCollectList;

/**
 * 错题分类信息 Adapter
 *
 *
 */
public class AdapterErrorCollect extends AbstractAdapter<BeanErrorCollectList, ViewHolderErrorCollect>{
    private final boolean isCollect;

    public AdapterErrorCollect(boolean isCollect){
        this.isCollect = isCollect;
    }

    @Override
    protected ViewHolderErrorCollect onNewCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder keeps the flag, and its setData later reads it to choose both the colour
        // and the learn type.
        return new ViewHolderErrorCollect(parent, isCollect);
    }

    @Override
    protected void onNewBindViewHolder(ViewHolderErrorCollect viewHolder, int position) {
        BeanErrorCollectList mData = get(position);
        viewHolder.setData(mData);
    }

}
