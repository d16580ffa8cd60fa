/*
 * Only one player and one TextureView exist, and they are moved between pages: startPlay detaches
 * the view from the old page, looks up the new page's url and re-attaches the view there. The
 * player draws through a Surface built from the TextureView's SurfaceTexture, so a picture appears
 * only once that texture is available. Playback is started by two paths: scrolling settling on a
 * new page, or page 0 attaching while no page is bound. Two flags decide whether the player may
 * run: isPause (the user's tap) and isOnBackground (set by the host).
 */
package com.jk.module.base.module.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.jk.module.base.module.video.adapter.AliyunRecyclerViewAdapter;
import com.jk.module.base.module.video.adapter.ViewHolderVideo;
import com.jk.module.base.module.video.listener.OnPayListener;
import com.jk.module.library.model.BeanVideoShort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen list of short videos, one page per video, paged up and down. One player plays the
 * page in view: its TextureView moves into that page's container. Each page's address is found
 * through the correlation table (position to uid) and the uid's url given by addUrl. Pulling down
 * refreshes, reaching the last page asks for more.
 */
public class AliyunListPlayerView extends FrameLayout {

    /**
     * onRefresh fires on pull-down and onLoadMore when scrolling settles on the last adapter item.
     * With a listener set, the spinner keeps turning until hideRefresh is called.
     */
    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout mRefreshView;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final AliyunRecyclerViewAdapter mAdapter;
    private final TextureView mTextureView;
    private final AliPlayer mAliPlayer;

    private final Map<String, String> mUrls = new HashMap<>();
    /**
     * Maps adapter position to uid. getCorrelationTable returns this live table, so callers can
     * fill it in place, and setCorrelationTable replaces it wholesale.
     */
    private SparseArray<String> mCorrelationTable = new SparseArray<>();
    private List<BeanVideoShort> mData;
    private OnRefreshDataListener mOnRefreshDataListener;
    /**
     * The page the player is bound to, or -1 for none. The value -1 is what lets the attach
     * listener start page 0 after setData.
     */
    private int mCurrentPosition = -1;
    /**
     * Set only by setOnBackground; startPlay pauses straight after prepare while it is true.
     */
    private boolean isOnBackground;
    /**
     * The user's tap pause. It is cleared whenever a new page starts, and setOnBackground reads it
     * before resuming.
     */
    private boolean isPause;
    /**
     * Wraps the current SurfaceTexture; it is released when the texture is destroyed or replaced.
     */
    private Surface mSurface;

    public AliyunListPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public AliyunListPlayerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunListPlayerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Snapping makes a fling come to rest on exactly one page, so the first completely visible
        // item at idle is the page in view.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mAdapter = new AliyunRecyclerViewAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshView = new SwipeRefreshLayout(context);
        mRefreshView.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Without a listener nothing else would end the refresh, so the spinner is stopped at
        // once.
        mRefreshView.setOnRefreshListener(() -> {
            if (mOnRefreshDataListener != null) mOnRefreshDataListener.onRefresh();
            else mRefreshView.setRefreshing(false);
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Acts only once scrolling settles, so pages passed during a fling are never
                // started.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                // NO_POSITION means no page is fully visible; nothing happens then.
                if (position == RecyclerView.NO_POSITION) return;
                // Settling back on the current page does not restart it.
                if (position != mCurrentPosition) startPlay(position);
                // This runs each time scrolling settles on the last item, even if that page was
                // already playing. For example, with 10 items, settling on position 9 calls
                // onLoadMore.
                if (position == mAdapter.getItemCount() - 1 && mOnRefreshDataListener != null) {
                    mOnRefreshDataListener.onLoadMore();
                }
            }
        });
        // Once laid out after new data, the first page starts by itself.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // A first layout does not make scrolling go idle, so this starts page 0 while
                // nothing is bound. post defers startPlay until after the layout pass that
                // attached the view.
                if (mCurrentPosition == -1 && mRecyclerView.getChildAdapterPosition(view) == 0) {
                    mRecyclerView.post(() -> startPlay(0));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        mTextureView = new TextureView(context);
        mAliPlayer = AliPlayerFactory.createAliPlayer(context);
        mAliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        mAliPlayer.setLoop(true);
        // Autoplay makes prepare begin playback by itself; startPlay never calls start.
        mAliPlayer.setAutoPlay(true);
        // The cover hides the page until the first frame renders, and is then hidden only for the
        // currently bound position.
        mAliPlayer.setOnRenderingStartListener(() -> {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            if (holder instanceof ViewHolderVideo) ((ViewHolderVideo) holder).getCoverView().setVisibility(GONE);
        });
        // A page that fails before its first frame keeps its cover.
        mAliPlayer.setOnErrorListener(errorInfo -> mAliPlayer.stop());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // Any Surface left from an earlier texture is released before a new one wraps this
                // texture and goes to the player.
                if (mSurface != null) mSurface.release();
                mSurface = new Surface(surface);
                mAliPlayer.setSurface(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                mAliPlayer.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // The player is detached before the Surface is released. Returning true lets the
                // TextureView release the SurfaceTexture itself.
                mAliPlayer.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
        // A tap on the video pauses it, the next one goes on.
        mTextureView.setOnClickListener(v -> {
            // The flag records the user's choice, so setOnBackground does not resume a video the
            // user paused.
            if (isPause) {
                isPause = false;
                mAliPlayer.start();
            } else {
                isPause = true;
                mAliPlayer.pause();
            }
        });
    }

    /**
     * The pages to show; with addPayPage a pay page (id -1) follows the videos.
     */
    public void setData(List<BeanVideoShort> data, boolean addPayPage) {
        // The pay page is appended to the passed list, which is then stored as mData and handed to
        // the adapter, so startPlay's mData.get(position) lines up with adapter positions.
        if (addPayPage) {
            BeanVideoShort payPage = new BeanVideoShort();
            payPage.setId_(-1);
            data.add(payPage);
        }
        mData = data;
        // Resetting to -1 lets the attach listener start page 0 once it attaches;
        // scrollToPosition(0) brings that page into view.
        mCurrentPosition = -1;
        mAliPlayer.stop();
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    public void addMoreData(List<BeanVideoShort> data) {
        mAdapter.addMoreData(data);
    }

    /**
     * Keyed by uid, so a later url for the same uid replaces the earlier one.
     */
    public void addUrl(String url, String uid) {
        mUrls.put(uid, url);
    }

    public SparseArray<String> getCorrelationTable() {
        return mCorrelationTable;
    }

    public void setCorrelationTable(SparseArray<String> correlationTable) {
        mCorrelationTable = correlationTable;
    }

    public AliyunRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPayListener(OnPayListener listener) {
        mAdapter.setOnPayListener(listener);
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        mOnRefreshDataListener = listener;
    }

    public void hideRefresh() {
        mRefreshView.setRefreshing(false);
    }

    /**
     * In the background the video pauses; back in front it goes on unless the user paused it.
     */
    public void setOnBackground(boolean onBackground) {
        isOnBackground = onBackground;
        // Resuming also needs a bound page; with mCurrentPosition at -1 nothing has been prepared
        // to start.
        if (onBackground) {
            mAliPlayer.pause();
        } else if (!isPause && mCurrentPosition != -1) {
            mAliPlayer.start();
        }
    }

    public void destroy() {
        // After release, no method here creates a new player.
        mAliPlayer.stop();
        mAliPlayer.release();
    }

    private void startPlay(int position) {
        // State is set and the old video stopped before any lookup. A page that cannot play (pay
        // page, no holder, no url) therefore leaves the player stopped and the view detached from
        // the previous page.
        mCurrentPosition = position;
        isPause = false;
        mAliPlayer.stop();
        ViewGroup parent = (ViewGroup) mTextureView.getParent();
        if (parent != null) parent.removeView(mTextureView);
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        // The pay page has no video.
        if (!(holder instanceof ViewHolderVideo) || mData == null || mData.get(position).getId_() == -1) return;
        // The url is found in two steps. For example, position 3 maps to uid "a" in the table, and
        // "a" maps to the url given by addUrl. A gap at either step leaves the page unplayed.
        String uid = mCorrelationTable.get(position);
        String url = uid == null ? null : mUrls.get(uid);
        if (url == null) return;
        ViewHolderVideo videoHolder = (ViewHolderVideo) holder;
        // Reset to visible, so the cover hides the page until the first frame renders.
        videoHolder.getCoverView().setVisibility(VISIBLE);
        // Index 0 places the video beneath the container's other children.
        videoHolder.getContainerView().addView(mTextureView, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        UrlSource source = new UrlSource();
        source.setUri(url);
        mAliPlayer.setDataSource(source);
        mAliPlayer.prepare();
        // Autoplay would start the video after prepare, so a page started while in the background
        // is paused right away.
        if (isOnBackground) mAliPlayer.pause();
    }
}
