/*
 * Lays out a grid in which section headers take a full row, and draws a copy of the current
 * section's header over the top of the list. An item decoration added on attach calls
 * drawStickyHeader after the children are drawn. That method binds one cached header holder for
 * the section of the first visible child, measures and lays it out by hand, and shifts it up when
 * the next header reaches it. The adapter reference and the cached holder are reset together
 * whenever the adapter changes or the view is attached.
 */
package com.jk.module.library.common.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组网格布局，配合 StickyHeaderGridAdapter 使用
 * - 组头占满一行，条目按 spanCount 列排列
 * - 当前第一组的组头吸附在列表顶部，下一组的组头到达时将其顶上去
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private StickyHeaderGridAdapter mAdapter;
    private StickyHeaderGridAdapter.HeaderViewHolder mStickyHeader;

    private final RecyclerView.ItemDecoration mStickyDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            drawStickyHeader(c, parent);
        }
    };

    public StickyHeaderGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context.
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Without a StickyHeaderGridAdapter, every position takes one column.
                return mAdapter != null && mAdapter.getItemSectionOffset(position) < 0 ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        setAdapter(newAdapter);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        setAdapter(view.getAdapter());
        view.addItemDecoration(mStickyDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(mStickyDecoration);
        super.onDetachedFromWindow(view, recycler);
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) adapter : null;
        // The cached holder came from the old adapter, so it is dropped and created again on the
        // next draw.
        mStickyHeader = null;
    }

    private void drawStickyHeader(Canvas c, RecyclerView parent) {
        if (mAdapter == null || parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // A child that is being removed has no adapter position; nothing is drawn in that frame.
        if (position == RecyclerView.NO_POSITION) return;
        int section = mAdapter.getAdapterPositionSection(position);
        if (section < 0) return;
        // The section's own header is in place at the top: nothing to draw over it.
        if (mAdapter.getItemSectionOffset(position) < 0 && first.getTop() >= parent.getPaddingTop()) return;

        if (mStickyHeader == null) {
            // The holder is created once through the adapter and never added to the RecyclerView,
            // so it appears only through the canvas drawing below.
            mStickyHeader = mAdapter.onCreateHeaderViewHolder(parent, StickyHeaderGridAdapter.TYPE_HEADER);
        }
        // Bound on every draw, so changed data or theme shows at once.
        mAdapter.onBindHeaderViewHolder(mStickyHeader, section);
        View header = mStickyHeader.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // An exact width equal to the padded area and an unbounded height let the header choose
        // its own height.
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());

        // The next section's header pushes this one up as it reaches it.
        int top = parent.getPaddingTop();
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && mAdapter.getItemSectionOffset(childPosition) < 0) {
                // Example: with padding 0, a header 40 px tall and the next header's top at 30,
                // top becomes -10, so 10 px of the sticky header are pushed above the list; with
                // that top at 100, top stays 0.
                top = Math.min(top, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restore();
    }
}
