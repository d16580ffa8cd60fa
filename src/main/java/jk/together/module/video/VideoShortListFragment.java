/*
 * Shows short videos in a two-column grid with pull-to-refresh and load-more. Requests go through
 * BaseFragment's request, doInBackground, onSuccess and onFailure under request code 18. pageNum
 * selects the page and decides whether results replace or extend the adapter. A short page, an
 * empty later page or a failed later page ends paging with the no-more footer, which configureView
 * hides.
 */
package jk.together.module.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiVideo;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.model.BeanVideoShort;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLGridLayoutManager;

import java.util.ArrayList;

import jk.together.R;
import jk.together.module.video.adapter.AdapterVideoShortMoreList;

public class VideoShortListFragment extends BaseFragment {
    /**
     * Request code that the three callbacks check, so other codes fall through to BaseFragment.
     */
    private final int _api_short_video = 18;
    private int pageNum = 1;
    private PLRecyclerView mRecycler;
    private AdapterVideoShortMoreList mAdapter;

    public static VideoShortListFragment newInstance() {
        VideoShortListFragment mInstance = new VideoShortListFragment();
        Bundle bundle = new Bundle();
        mInstance.setArguments(bundle);
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = view.findViewById(R.id.recyclerview);
        mRecycler.setBackgroundColor(Color.parseColor("#f3f7f9"));
        // Only a 12 dp left inset is applied.
        mRecycler.setPadding(Common.getPixels(12), 0, 0, 0);
        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View footerView) {
                // Hiding the no-more footer means the end of the list shows no marker.
                footerView.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new AdapterVideoShortMoreList();
        mRecycler.setLayoutManager(new PLGridLayoutManager(getActivity(), 2));
        mRecycler.setAdapterWithLoading(mAdapter);
        mRecycler.setLoadMoreListener(() -> {
            // The increment is never rolled back; a failed later page instead ends paging in
            // onFailure.
            pageNum++;
            request(_api_short_video);
        });
        mRecycler.setRefreshListener(() -> {
            pageNum = 1;
            request(_api_short_video);
        });

        pageNum = 1;
        request(_api_short_video);
    }

    @Override
    public Object doInBackground(int requestCode, String taskCode) throws HttpException {
        if (requestCode == _api_short_video) {
            // Always passes false, unlike the activity's request.
            return ApiVideo.getShortVideo(pageNum, false);
        }
        return super.doInBackground(requestCode, taskCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == _api_short_video) {
            ArrayList<BeanVideoShort> dataList = (ArrayList<BeanVideoShort>) result;
            if (dataList != null && dataList.size() > 0) {
                // Page 1 clears the adapter so a refresh replaces the list instead of adding to
                // it.
                if (pageNum == 1) {
                    mAdapter.clear();
                }
                mAdapter.addAll(dataList);
                // Fewer than 10 items marks the last page, e.g. 7 items adds 7 and shows no-more.
                if (dataList.size() < 10) {
                    mAdapter.showNoMore();
                }
            } else {
                if (pageNum == 1) {
                    mAdapter.showEmpty();
                } else {
                    mAdapter.showNoMore();
                }
            }
        }
        // Runs for every request code, after this fragment's own handling.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == _api_short_video) {
            // A failed first page shows the error state, while a failed later page just stops
            // paging.
            if (pageNum == 1) {
                mAdapter.showError();
            } else {
                mAdapter.showNoMore();
            }
            // Returning here keeps BaseFragment's failure handling from running for this code.
            return;
        }
        super.onFailure(requestCode, state, result);
    }

}
