/*
 * Maps a flat list onto sections, each made of one header row followed by that section's items,
 * and leaves subclasses to supply counts, holders and binding for each section. Every position
 * lookup walks the sections from the first, adding 1 plus each section's item count, so its cost
 * grows with the number of sections. Holder creation splits on the view type that getItemViewType
 * derives from getItemSectionOffset, while binding splits on the holder's class.
 * StickyHeaderGridLayoutManager reads getItemSectionOffset to give headers a full row.
 */
package com.jk.module.library.common.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组网格列表的 Adapter：每组先是一个组头，后面是该组的条目
 * - 与 StickyHeaderGridLayoutManager 一起使用：组头占满一行，并吸附在列表顶部
 * - 列表位置依次为：组0头、组0条目…、组1头、组1条目…
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getSectionItemCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative offset marks a header; positions past the end also give -1 and so report as
        // headers.
        return getItemSectionOffset(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        // Binding goes by holder class, so header holders must extend HeaderViewHolder and item
        // holders must extend ItemViewHolder.
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getItemSectionOffset(position));
        }
    }

    /**
     * The section that holds this list position, or -1 past the end.
     */
    public int getAdapterPositionSection(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            start += 1 + getSectionItemCount(section);
            if (position < start) {
                return section;
            }
        }
        return -1;
    }

    /**
     * The item's index in its section, or -1 for a section header.
     */
    public int getItemSectionOffset(int position) {
        // With sections of 2 and 3 items, position 4 passes section 0 (end 3). In section 1, start
        // is 3 and end is 7, which gives 4 - 3 - 1 = 0. Position 3 gives -1, the header.
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getSectionItemCount(section);
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public int getSectionHeaderPosition(int section) {
        int position = 0;
        // Sums the rows of all earlier sections; with sizes 2 and 3, section 1's header is at
        // position 3.
        for (int i = 0; i < section; i++) {
            position += 1 + getSectionItemCount(i);
        }
        return position;
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    public void notifySectionItemChanged(int section, int position) {
        // The position is an index inside the section; with sizes 2 and 3, section 1 index 2
        // refreshes list position 3 + 1 + 2 = 6.
        notifyItemChanged(getSectionHeaderPosition(section) + 1 + position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
