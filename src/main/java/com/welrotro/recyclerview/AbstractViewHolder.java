/*
 * Base holder for RecyclerView rows whose subclasses bind one ItemType subtype through setData.
 */
package com.welrotro.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义viewHolder基类
 */
public abstract class AbstractViewHolder<T extends ItemType> extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates with parent for the layout params but with attachToRoot false, because RecyclerView
     * attaches item views itself.
     */
    public AbstractViewHolder(ViewGroup parent, @LayoutRes int resId) {
        super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }

    public abstract void setData(T data);

}
