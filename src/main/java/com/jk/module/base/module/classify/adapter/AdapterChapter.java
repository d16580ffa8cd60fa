/*
 * Binds chapter entries to one of two row holders, picked by the show type fixed at construction.
 * Both holders get the same right-count and wrong-count maps, keyed by chapter id, and read them
 * only at bind time. Changes made to those maps therefore appear on the next rebind.
 */
package com.jk.module.base.module.classify.adapter;

import android.view.ViewGroup;

import com.jk.module.db.model.BeanBankVersion;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;

import java.util.HashMap;

public class AdapterChapter extends AbstractAdapter<BeanBankVersion.ChapterCount, AbstractViewHolder<BeanBankVersion.ChapterCount>> {

    /**
     * Held by reference and passed to every holder this adapter creates; the adapter itself never
     * modifies them.
     */
    private final HashMap<Integer, Integer> rightCountMap;
    private final HashMap<Integer, Integer> errorCountMap;
    private final int showType;


    public AdapterChapter(int showType, HashMap<Integer, Integer> rightCountMap, HashMap<Integer, Integer> errorCountMap) {
        this.showType = showType;
        this.rightCountMap = rightCountMap;
        this.errorCountMap = errorCountMap;
    }

    @Override
    protected AbstractViewHolder<BeanBankVersion.ChapterCount> onNewCreateViewHolder(final ViewGroup parent, int viewType) {
        // Type 1 uses the compact layout, which has no start button; any other value falls back to
        // the full row.
        if (showType == 1) {
            return new ViewHolderChapterV2(parent, rightCountMap, errorCountMap);
        } else {
            return new ViewHolderChapter(parent, rightCountMap, errorCountMap);
        }
    }

    @Override
    protected void onNewBindViewHolder(final AbstractViewHolder<BeanBankVersion.ChapterCount> holder, final int position) {
        if (holder instanceof ViewHolderChapterV2) {
            ((ViewHolderChapterV2) holder).setData(get(position));
        } else if (holder instanceof ViewHolderChapter) {
            ((ViewHolderChapter) holder).setData(get(position));
        }
    }
}
