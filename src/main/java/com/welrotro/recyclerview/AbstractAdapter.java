package com.welrotro.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotro.PLRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：headers, data rows, footers, then one state row (load more / no more / load more
 * failed). Positions given to subclasses are data positions, headers not counted.
 * The empty, error and loading states are shown by the PLRecyclerView that holds the adapter.
 */
public abstract class AbstractAdapter<T extends ItemType, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int STATE_NONE = 0;
    public static final int STATE_LOAD_MORE = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_LOAD_MORE_FAILED = 3;

    /**
     * View types of the state row; section types count down from SECTION_TYPE, data rows use
     * their itemType(), which is never negative.
     */
    private static final int TYPE_STATE = -10;
    private static final int SECTION_TYPE = -1000;

    private final ArrayList<T> mData = new ArrayList<>();
    private final ArrayList<Section> mHeaders = new ArrayList<>();
    private final ArrayList<Section> mFooters = new ArrayList<>();
    private int mNextSectionType = SECTION_TYPE;
    private int mState = STATE_NONE;
    /**
     * Set when the load-more listener has been called, cleared by the next result, so one page is
     * asked for once however often the state row is bound.
     */
    private boolean mLoadingMore;
    private PLRecyclerView mHost;

    protected abstract VH onNewCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void onNewBindViewHolder(VH holder, int position);

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATE) {
            // The state view sits in a wrap_content frame, so a configure that hides it with GONE
            // leaves no blank row.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new StateHolder(frame);
        }
        for (Section s : mHeaders) {
            if (s.viewType == viewType) return new SectionHolder(s.item.createView(parent));
        }
        for (Section s : mFooters) {
            if (s.viewType == viewType) return new SectionHolder(s.item.createView(parent));
        }
        return onNewCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateHolder) {
            bindState((StateHolder) holder);
        } else if (holder instanceof SectionHolder) {
            getSection(position).item.onBind();
        } else {
            onNewBindViewHolder((VH) holder, position - mHeaders.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isStatePosition(position)) return TYPE_STATE;
        Section section = getSection(position);
        if (section != null) return section.viewType;
        return get(position - mHeaders.size()).itemType();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mData.size() + mFooters.size() + (isStateShown() ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ViewParent parent = recyclerView.getParent();
        while (parent != null && !(parent instanceof PLRecyclerView)) parent = parent.getParent();
        mHost = (PLRecyclerView) parent;
        // In a grid, headers, footers and the state row take the whole width.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int dataPosition = position - mHeaders.size();
                    return dataPosition >= 0 && dataPosition < mData.size() ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    public T get(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    /**
     * Appends a page and shows the list; the state row then asks for the next page when the list
     * has a load-more listener, else shows "no more".
     */
    public void addAll(List<? extends T> data) {
        mData.addAll(data);
        mLoadingMore = false;
        mState = mHost != null && mHost.isLoadMoreEnable() ? STATE_LOAD_MORE : STATE_NO_MORE;
        notifyDataSetChanged();
        if (mHost != null) {
            if (getItemCount() == 0) showEmpty();
            else mHost.showContentView();
        }
    }

    public void insert(int position, T item) {
        mData.add(position, item);
        notifyDataSetChanged();
        if (mHost != null) mHost.showContentView();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the data rows, the headers and the footers.
     */
    public void clear() {
        mData.clear();
        mHeaders.clear();
        mFooters.clear();
        mState = STATE_NONE;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void addHeader(SectionItem header) {
        mHeaders.add(new Section(header, mNextSectionType--));
        notifyDataSetChanged();
    }

    public void addFooter(SectionItem footer) {
        mFooters.add(new Section(footer, mNextSectionType--));
        notifyDataSetChanged();
    }

    /**
     * A blank footer of the given height in pixels.
     */
    public void addFooterSpace(final int height) {
        addFooter(new SectionItem() {
            @Override
            public View createView(ViewGroup root) {
                Space space = new Space(root.getContext());
                space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                return space;
            }

            @Override
            public void onBind() {
            }
        });
    }

    public void showNoMore() {
        setState(STATE_NO_MORE);
    }

    public void showLoadMoreFailed() {
        setState(STATE_LOAD_MORE_FAILED);
    }

    public void showEmpty() {
        showEmpty(R.mipmap.pl_rv_ic_empty, null);
    }

    public void showEmpty(String text) {
        showEmpty(R.mipmap.pl_rv_ic_empty, text);
    }

    /**
     * @param text null shows the default text
     */
    public void showEmpty(@DrawableRes int icon, String text) {
        if (mHost != null)
            mHost.showEmptyView(icon, text != null ? text : mHost.getContext().getString(R.string.pl_rv_empty));
    }

    public void showError() {
        if (mHost != null) mHost.showErrorView();
    }

    private void setState(int state) {
        mState = state;
        mLoadingMore = false;
        notifyDataSetChanged();
        if (mHost != null) mHost.setRefreshing(false);
    }

    private boolean isStateShown() {
        return mState != STATE_NONE && !mData.isEmpty();
    }

    private boolean isStatePosition(int position) {
        return isStateShown() && position == getItemCount() - 1;
    }

    private Section getSection(int position) {
        if (position < mHeaders.size()) return mHeaders.get(position);
        int footer = position - mHeaders.size() - mData.size();
        if (footer >= 0 && footer < mFooters.size()) return mFooters.get(footer);
        return null;
    }

    private static class Section {
        final SectionItem item;
        final int viewType;

        Section(SectionItem item, int viewType) {
            this.item = item;
            this.viewType = viewType;
        }
    }

    private static class SectionHolder extends RecyclerView.ViewHolder {
        SectionHolder(View itemView) {
            super(itemView);
        }
    }

    private static class StateHolder extends RecyclerView.ViewHolder {
        private final FrameLayout frame;
        private int shownState = STATE_NONE;

        StateHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }
    }

    private void bindState(StateHolder holder) {
        if (mHost == null) return;
        if (holder.shownState != mState) {
            holder.frame.removeAllViews();
            holder.frame.addView(mHost.createStateView(holder.frame, mState));
            holder.shownState = mState;
        }
        if (mState == STATE_LOAD_MORE && !mLoadingMore) {
            // Reaching the end of the list asks for the next page.
            mLoadingMore = true;
            mHost.loadMore();
        } else if (mState == STATE_LOAD_MORE_FAILED) {
            // Tapping the failed row asks for the same page again.
            holder.frame.getChildAt(0).setOnClickListener(v -> setState(STATE_LOAD_MORE));
        }
    }
}
