/*
 * Shows a paged course list whose items are annotated with locally stored like, favourite and vote
 * state. A refresh resets pageNum to 1 and load-more increments it; both then call
 * request(_api_list). Before fetching page pageNum, doInBackground reloads the three local
 * collections from ModuleDBUtils. onSuccess marks each course from those collections and appends
 * the courses to the adapter, while onFailure shows an error state or an end-of-list state.
 * pageNum is shared by the listeners and the callbacks, and its value when a callback runs decides
 * whether the response is treated as the first page or a later one.
 */
package com.jk.module.base.module.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.course.adapter.AdapterCourse;
import com.jk.module.base.module.main.CommLayoutActivity;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetCourseListResponse;
import com.jk.module.library.model.BeanCourse;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CourseFragment extends BaseFragment {
    public final static String TAG = "CourseFragment";

    /**
     * Request code used to route the list fetch through doInBackground, onSuccess and onFailure.
     */
    private final int _api_list = 18;

    private AdapterCourse mAdapter;
    /**
     * These three collections are reloaded before every page fetch, so changes made elsewhere
     * affect pages loaded from then on, not rows already shown.
     */
    private Set<Long> MyFavCourseIds;
    private Set<Long> MyLikeCourseIds;
    private HashMap<Long, Integer> MyVoteAnswer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PLRecyclerView mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mAdapter = new AdapterCourse();
        mRecyclerView.setAdapterWithLoading(mAdapter);
        mRecyclerView.setLoadMoreListener(() -> {
            // The page number is raised before the request, so the callbacks see the page being
            // fetched.
            pageNum++;
            request(_api_list);
        });
        mRecyclerView.setRefreshListener(() -> {
            // A refresh restarts from page 1; the old rows are cleared only when a successful
            // first-page response arrives.
            pageNum = 1;
            request(_api_list);
        });
        view.findViewById(R.id.btn_top_fav).setOnClickListener(v -> {
            // Opens the course filter screen with the bundle built by
            // CourseFilterFragment.getBundleFav().
            CommLayoutActivity.start(EnumLayoutType.COURSE_FILTER, "", CourseFilterFragment.getBundleFav());
        });

        request(_api_list);
        // 获取投票的进度
        postDelayed(() -> SendApiController.getInstance().courseGetVoteProgress(), 1000L);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _api_list) {
            MyFavCourseIds = ModuleDBUtils.getInstance(mContext).courseGetLikeOrFavIds(true);
            MyLikeCourseIds = ModuleDBUtils.getInstance(mContext).courseGetLikeOrFavIds(false);
            MyVoteAnswer = ModuleDBUtils.getInstance(mContext).courseGetVoteAnswer();
            // Fetches page pageNum; the database reads above run on the same background call, so
            // each response is matched against fresh local state.
            return ApiCourse.getList(-1, pageNum, null);
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * A 1-based page index; the value 1 makes onSuccess clear the adapter and report an empty
     * state instead of an end-of-list state.
     */
    private int pageNum = 1;

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == _api_list) {
            GetCourseListResponse response = (GetCourseListResponse) object;
            if (!response.isSucc()) {
                // An unsuccessful first page shows the empty state; on a later page the rows
                // already loaded stay and the list is marked as ended.
                if (pageNum == 1) {
                    mAdapter.showEmpty();
                } else {
                    mAdapter.showNoMore();
                }
            } else {
                if (pageNum == 1) {
                    mAdapter.clear();
                }
                ArrayList<BeanCourse> list = response.getData();
                if (list == null || list.size() <= 0) {
                    if (pageNum == 1) {
                        mAdapter.showEmpty();
                    } else {
                        mAdapter.showNoMore();
                    }
                } else {
                    ArrayList<BeanCourse> listNew = new ArrayList<>();
                    for (BeanCourse course : list) {
                        // The like and favourite flags are set from the sets loaded for this same
                        // request; the vote pick is set only when the map holds an entry for the
                        // course id.
                        course.setLike(MyLikeCourseIds.contains(course.getId_()));
                        course.setFav(MyFavCourseIds.contains(course.getId_()));
                        if (MyVoteAnswer != null && MyVoteAnswer.containsKey(course.getId_())) {
                            course.setMyVotePick(MyVoteAnswer.get(course.getId_()));
                        }
                        listNew.add(course);
                    }
                    mAdapter.addAll(listNew);
                    // A page with fewer than 10 items is treated as the last one: 7 items are
                    // appended and the list is marked as ended, while exactly 10 leaves load-more
                    // active, and an empty next page then shows the end-of-list state.
                    if (list.size() < 10) {
                        mAdapter.showNoMore();
                    }
                }
            }
        }
        super.onSuccess(requestCode, object);
    }

    @Override
    public void onFailure(int requestCode, int errorType, Object error) {
        if (requestCode == _api_list) {
            // A failure on page 1 shows the error state; on a later page the loaded rows stay and
            // the list is marked as ended. The method returns without calling the superclass for
            // this code.
            if (pageNum == 1) {
                mAdapter.showError();
            } else {
                mAdapter.showNoMore();
            }
            return;
        }
        super.onFailure(requestCode, errorType, error);
    }
}
