/*
 * Lists courses as pages in a pull-to-refresh list, either of one course type or of the user's
 * favourites. The arguments bundle picks the mode, and onViewCreated reads it. In favourites mode
 * the favourite ids are joined into a filter string sent with every request. doInBackground reads
 * the liked ids, plus favourite ids and vote answers outside favourites mode, from the local
 * database before fetching a page. onSuccess uses these to mark each course. pageNum is shared by
 * load-more, refresh and the callbacks, and page 1 replaces the list.
 */
package com.jk.module.base.module.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.base.R;
import com.jk.module.base.module.course.adapter.AdapterCourse;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetCourseListResponse;
import com.jk.module.library.model.BeanCourse;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 课程筛选页面（按类型/收藏）
 */
public class CourseFilterFragment extends BaseFragment {

    /**
     * Request code for the course list; the callbacks handle only this code themselves and pass
     * other codes to the base fragment.
     */
    private final int _api_list = 18;
    /**
     * 是否获取我收藏的课程
     */
    private boolean isFav;
    /**
     * 课程类型
     */
    private int _param_courseType;
    /**
     * 针对获取收藏列表，自己过滤Id
     */
    private String _param_onlyIds;
    private AppCompatImageView image_logo;
    /**
     * 我喜欢点赞的课程
     */
    private Set<Long> MyLikeCourseIds;
    /**
     * Starts empty; in favourites mode it is filled once in onViewCreated, otherwise it is reread
     * on every request.
     */
    private Set<Long> MyFavCourseIds = new HashSet<>();
    /**
     * 课程Id -> 我的投票选项
     */
    private HashMap<Long, Integer> MyVoteAnswer = new HashMap<>();
    private AdapterCourse mAdapter;
    private int pageNum = 1;

    public static Bundle getBundleFav() {
        // Favourites mode passes course type -1, so the list is narrowed by the id filter rather
        // than by type.
        return getBundle(true, -1);
    }

    public static Bundle getBundle(int courseType) {
        return getBundle(false, courseType);
    }

    /**
     * The keys written here are the ones onViewCreated reads back, so they must stay in step.
     */
    private static Bundle getBundle(boolean isFav, int courseType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFav", isFav);
        bundle.putInt("courseType", courseType);
        return bundle;
    }

    public static CourseFilterFragment newInstance(Bundle bundle) {
        CourseFilterFragment fragment = new CourseFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image_logo = view.findViewById(R.id.image_logo);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFav = bundle.getBoolean("isFav");
            _param_courseType = bundle.getInt("courseType");
        }

        PLRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        recyclerView.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View view) {
                // Outside favourites mode the end-of-list footer gets its own text; favourites
                // mode keeps the default footer.
                if (!isFav) {
                    ((TextView) view).setText("更多课程正在制作中");
                }
            }
        });
        recyclerView.setAdapterWithLoading(mAdapter = new AdapterCourse());
        recyclerView.setLoadMoreListener(() -> {
            pageNum++;
            request(_api_list);
        });
        recyclerView.setRefreshListener(() -> {
            // Refresh resets to page 1 so onSuccess clears the adapter before adding the new first
            // page.
            pageNum = 1;
            request(_api_list);
        });

        view.findViewById(R.id.btn_close).setOnClickListener(view1 -> requireActivity().finish());
        if (_param_courseType == EnumCourseType.VIDEO.getType()) {
            image_logo.setImageResource(R.mipmap.ic_course_title_video);
        }

        if (isFav) {
            image_logo.setImageResource(R.mipmap.ic_course_title_fav);
            // Favourites are read here once, and doInBackground does not refresh them in this
            // mode, so the filter stays fixed for the fragment's life.
            MyFavCourseIds = ModuleDBUtils.getInstance(mContext).courseGetLikeOrFavIds(true);
            if (MyFavCourseIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (Long aLong : MyFavCourseIds) {
                    builder.append(aLong).append(",");
                }
                // The ids are joined in set iteration order and the trailing comma is dropped; for
                // example, {3, 7} builds "3,7," and becomes "3,7".
                _param_onlyIds = builder.substring(0, builder.length() - 1);
                request(_api_list);
            } else {
                // With no favourites no request is made and the empty view is shown directly.
                mAdapter.showEmpty("没有收藏的课程哟~");
            }
        } else {
            request(_api_list);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        if (requestCode == _api_list) {
            if (!isFav) {
                // Outside favourites mode, favourites and vote answers are reread on every page
                // and refresh, so each response is marked with current local values.
                MyFavCourseIds = ModuleDBUtils.getInstance(mContext).courseGetLikeOrFavIds(true);
                MyVoteAnswer = ModuleDBUtils.getInstance(mContext).courseGetVoteAnswer();
            }
            MyLikeCourseIds = ModuleDBUtils.getInstance(mContext).courseGetLikeOrFavIds(false);
            // _param_onlyIds stays null outside favourites mode, so only the course type and page
            // narrow the request.
            return ApiCourse.getList(_param_courseType, pageNum, _param_onlyIds);
        }
        return super.doInBackground(requestCode, parameter);
    }

    @Override
    public void onSuccess(int requestCode, Object parameter) {
        if (requestCode == _api_list) {
            GetCourseListResponse getCourseListResponse = (GetCourseListResponse) parameter;
            if (getCourseListResponse.isSucc()) {
                if (pageNum == 1) {
                    mAdapter.clear();
                }
                ArrayList<BeanCourse> list = getCourseListResponse.getData();
                if (list == null || list.size() <= 0) {
                    if (pageNum == 1) {
                        mAdapter.showEmpty("没有找到课程哟");
                    } else {
                        mAdapter.showNoMore();
                    }
                } else {
                    ArrayList<BeanCourse> listFinal = new ArrayList<>();
                    for (BeanCourse beanCourse : list) {
                        beanCourse.setLike(MyLikeCourseIds.contains(beanCourse.getId_()));
                        beanCourse.setFav(MyFavCourseIds.contains(beanCourse.getId_()));
                        // A vote pick is set only for courses with a stored answer; others keep
                        // whatever the response carried.
                        if (MyVoteAnswer != null && MyVoteAnswer.containsKey(beanCourse.getId_())) {
                            beanCourse.setMyVotePick(MyVoteAnswer.get(beanCourse.getId_()));
                        }
                        listFinal.add(beanCourse);
                    }
                    mAdapter.addAll(listFinal);
                    // A page with fewer than 10 courses ends the list; for example, 4 courses are
                    // added and the footer is shown.
                    if (list.size() < 10) {
                        mAdapter.showNoMore();
                    }

                    // On the first page of a type list other than video, the logo shows the first
                    // course's head image, with a default head as placeholder. The video and
                    // favourites icons set earlier are left alone.
                    if (pageNum == 1 && !isFav && _param_courseType != EnumCourseType.VIDEO.getType()) {
                        GlideUtil.show(image_logo, list.get(0).getHead_img_url_(), R.mipmap.ic_head_stu_1);
                    }
                }
            } else {
                if (pageNum == 1) {
                    mAdapter.showEmpty("没有找到课程哟");
                } else {
                    mAdapter.showNoMore();
                }
            }
        }
        // The base fragment's onSuccess runs for every request code, including this list request.
        super.onSuccess(requestCode, parameter);
    }

    @Override
    public void onFailure(int requestCode, int state, Object parameter) {
        if (requestCode == _api_list) {
            if (pageNum == 1) {
                mAdapter.showError();
            } else {
                mAdapter.showNoMore();
            }
        } else {
            // Only other request codes reach the base fragment's onFailure; list failures are
            // fully handled above.
            super.onFailure(requestCode, state, parameter);
        }
    }
}
