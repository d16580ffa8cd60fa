/*
 * Wraps a RecyclerView in a SwipeRefreshLayout beside three containers for an empty, an error and
 * a loading view. The private show method keeps exactly one of the list and those containers
 * visible. State layouts come from styled attributes with library defaults. The footer rows (load
 * more, no more, load-more-failed) are inflated on demand by createStateView, keyed by
 * AbstractAdapter's state constants. A Configure set through configureView customises the views.
 * Load more counts as enabled only while an OnLoadMoreListener is set, and pull to refresh only
 * while a refresh listener is set.
 */
package com.welrotro;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.Configure;
import com.welrotro.recyclerview.R;

/**
 * RecyclerView with swipe refresh, load more and the empty / error / loading views. The layouts
 * of the states can be replaced with the attrs of declare-styleable PLRecyclerView.
 */
public class PLRecyclerView extends FrameLayout {

    /**
     * Run by loadMore; set it with setLoadMoreListener.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final SwipeRefreshLayout mSwipeRefresh;
    private final RecyclerView mRecycler;
    private final View mEmptyView, mErrorView, mLoadingView;
    private final View mEmptyContainer, mErrorContainer, mLoadingContainer;
    /**
     * Only the layout ids are kept for the footer rows, because createStateView inflates a new row
     * on each call.
     */
    private final int mLoadMoreLayout, mNoMoreLayout, mLoadMoreFailedLayout;
    /**
     * Stays null until configureView is called; until then createStateView returns rows
     * unconfigured.
     */
    private Configure mConfigure;
    private OnLoadMoreListener mLoadMoreListener;

    public PLRecyclerView(Context context) {
        this(context, null);
    }

    public PLRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to the library default layout when it is not set; the array is
        // recycled once the ids are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PLRecyclerView, defStyleAttr, 0);
        int emptyLayout = ta.getResourceId(R.styleable.PLRecyclerView_pl_rv_empty_layout, R.layout.pl_rv_empty_layout);
        int errorLayout = ta.getResourceId(R.styleable.PLRecyclerView_pl_rv_error_layout, R.layout.pl_rv_error_layout);
        int loadingLayout = ta.getResourceId(R.styleable.PLRecyclerView_pl_rv_loading_layout, R.layout.pl_rv_loading_layout);
        mLoadMoreLayout = ta.getResourceId(R.styleable.PLRecyclerView_pl_rv_load_more_layout, R.layout.pl_rv_load_more_layout);
        mNoMoreLayout = ta.getResourceId(R.styleable.PLRecyclerView_pl_rv_no_more_layout, R.layout.pl_rv_no_more_layout);
        mLoadMoreFailedLayout = ta.getResourceId(R.styleable.PLRecyclerView_pl_rv_load_more_failed_layout, R.layout.pl_rv_load_more_failed_layout);
        ta.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches pl_rv_layout to this frame, so the findViewById calls below can find the
        // refresh layout, the list and the state containers inside it.
        inflater.inflate(R.layout.pl_rv_layout, this, true);
        mSwipeRefresh = findViewById(R.id.pl_rv_swipe_refresh);
        mRecycler = findViewById(R.id.pl_rv_recycler);
        mEmptyContainer = findViewById(R.id.pl_rv_empty);
        mErrorContainer = findViewById(R.id.pl_rv_error);
        mLoadingContainer = findViewById(R.id.pl_rv_loading);
        // Each view is inflated with its container as parent so it gets fitting layout params, but
        // not attached; the addView calls below attach it.
        mEmptyView = inflater.inflate(emptyLayout, (ViewGroup) mEmptyContainer, false);
        mErrorView = inflater.inflate(errorLayout, (ViewGroup) mErrorContainer, false);
        mLoadingView = inflater.inflate(loadingLayout, (ViewGroup) mLoadingContainer, false);
        ((ViewGroup) mEmptyContainer).addView(mEmptyView);
        ((ViewGroup) mErrorContainer).addView(mErrorView);
        ((ViewGroup) mLoadingContainer).addView(mLoadingView);

        // The refresh target is the frame around the list and the state views, so ask the list
        // itself whether it can still scroll up.
        mSwipeRefresh.setOnChildScrollUpCallback((parent, child) ->
                mRecycler.getVisibility() == VISIBLE && mRecycler.canScrollVertically(-1));
        mSwipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.material_colors));
        // Pull to refresh only works once a refresh listener is set.
        mSwipeRefresh.setEnabled(false);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Sets the adapter and shows the loading view until the adapter has data or a state.
     */
    public void setAdapterWithLoading(RecyclerView.Adapter<?> adapter) {
        // Replaces any adapter already set and switches to loading; showContentView, showEmptyView
        // or showErrorView must be called later to leave that state.
        mRecycler.setAdapter(adapter);
        showLoadingView();
    }

    /**
     * The empty, error and loading views are configured at once; the load-more, no-more and
     * load-more-failed rows each time the adapter creates one.
     */
    public void configureView(Configure configure) {
        // Stored so rows that createStateView makes later are configured too; rows that already
        // exist are not reconfigured.
        mConfigure = configure;
        configure.configureEmptyView(mEmptyView);
        configure.configureErrorView(mErrorView);
        configure.configureLoadingView(mLoadingView);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * A null listener turns the pull gesture off again.
     */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefresh.setOnRefreshListener(listener);
        mSwipeRefresh.setEnabled(listener != null);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefresh.setRefreshing(refreshing);
    }

    /**
     * True exactly while a listener is set; setting null disables load more.
     */
    public boolean isLoadMoreEnable() {
        return mLoadMoreListener != null;
    }

    public void loadMore() {
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
    }

    /**
     * Inflates the row for one of the adapter's states and hands it to the configure.
     */
    public View createStateView(ViewGroup parent, int state) {
        // Any state other than load more and load-more-failed, unknown values included, gets the
        // no-more layout.
        @LayoutRes int layout = state == AbstractAdapter.STATE_LOAD_MORE ? mLoadMoreLayout
                : state == AbstractAdapter.STATE_LOAD_MORE_FAILED ? mLoadMoreFailedLayout : mNoMoreLayout;
        // Inflated against parent without attaching, so the caller is left to attach the row.
        View view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        if (mConfigure != null) {
            if (state == AbstractAdapter.STATE_LOAD_MORE) mConfigure.configureLoadMoreView(view);
            else if (state == AbstractAdapter.STATE_LOAD_MORE_FAILED) mConfigure.configureLoadMoreFailedView(view);
            else mConfigure.configureNoMoreView(view);
        }
        return view;
    }

    public void showContentView() {
        show(mRecycler);
    }

    public void showLoadingView() {
        show(mLoadingContainer);
    }

    public void showErrorView() {
        show(mErrorContainer);
    }

    /**
     * icon is a drawable resource id shown above the text; 0 shows no drawable.
     */
    public void showEmptyView(int icon, CharSequence text) {
        // A custom empty layout without tv_content still works: the text and icon are skipped and
        // only the container is shown.
        TextView tv = mEmptyView.findViewById(R.id.tv_content);
        if (tv != null) {
            tv.setText(text);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        show(mEmptyContainer);
    }

    /**
     * Only the passed view becomes visible and the other three are hidden, so the list and the
     * state views never overlap.
     */
    private void show(View view) {
        mRecycler.setVisibility(view == mRecycler ? VISIBLE : GONE);
        mEmptyContainer.setVisibility(view == mEmptyContainer ? VISIBLE : GONE);
        mErrorContainer.setVisibility(view == mErrorContainer ? VISIBLE : GONE);
        mLoadingContainer.setVisibility(view == mLoadingContainer ? VISIBLE : GONE);
        // Any state other than loading also ends the refresh spinner; while loading, a spinner
        // already running stays until another state is shown.
        if (view != mLoadingContainer) mSwipeRefresh.setRefreshing(false);
    }
}
