/*
 * Shows a bottom sheet that lists the comments on one course, page by page, and lets the user add
 * a new comment when comments are enabled. onCreate sizes the window, wires the buttons and the
 * adapter, and requests page 1. Each further page is requested when the list asks for more. Each
 * request runs doInBackground, which loads the user's liked comment ids from the local database
 * and then fetches the current page. The result then goes to onSuccess or onFailure, which fill
 * the adapter or show the empty, error or end-of-list state. The shared pageNum field ties these
 * steps together.
 */
package com.jk.module.base.module.course;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.course.adapter.AdapterCourseComment;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCourseCommentListResponse;
import com.jk.module.library.model.BeanCourse;
import com.jk.module.library.model.BeanCourseComment;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.util.ArrayList;
import java.util.Set;

/**
 * 课程点评框
 */
public class CourseCommentDialog extends Dialog implements OnDataListener {

    /**
     * Request code passed to AsyncTaskManager and checked in every callback, so only the
     * comment-list request is handled here.
     */
    private final int _api_list = 8;
    private final BeanCourse mBeanCourse;
    /**
     * Ids of comments on this course that the user has liked, read from the local database and
     * used to set the like flag on each loaded comment.
     */
    private Set<Long> MyLikeCommentIds;
    private AdapterCourseComment mAdapter;
    /**
     * Current page, starting at 1; page 1 means the adapter contents are replaced rather than
     * appended to.
     */
    private int pageNum = 1;

    public CourseCommentDialog(Context context, BeanCourse beanCourse) {
        super(context, R.style.AppTheme_Dialog_BottomInOut);
        mBeanCourse = beanCourse;
        setContentView(R.layout.course_comment_dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The sheet fills the screen height minus 120 dp as converted by Common.dip2px, leaving a
        // strip at the top uncovered.
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels - Common.dip2px(120);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        PLRecyclerView recyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.btn_close).setOnClickListener(v -> CourseCommentDialog.this.dismiss());
        AppCompatTextView btnComment = findViewById(R.id.btn_comment);
        AppCompatTextView tvTitle = findViewById(R.id.tv_title);
        if (BeanStaticParam.isEnableComment()) {
            // The input dialog is opened with isNeedGetId true, so its callback gets a filled
            // comment and not null. That comment is inserted at position 0 so it appears first.
            btnComment.setOnClickListener(v -> new CourseCommentInputDialog(getContext(), mBeanCourse.getId_(), true, beanCourseComment -> {
                mAdapter.insert(0, beanCourseComment);
            }).show());
            tvTitle.setText(mBeanCourse.getCourseType() == EnumCourseType.VOTE.getType() ? "考友投票及点评" : "考友点评");
        } else {
            findViewById(R.id.bg_bottom_white).setVisibility(View.GONE);
            btnComment.setVisibility(View.GONE);
            tvTitle.setText(mBeanCourse.getCourseType() == EnumCourseType.VOTE.getType() ? "考友投票" : "考友点评");
        }

        recyclerView.setLayoutManager(new PLLinearLayoutManager(getContext()));
        recyclerView.setAdapterWithLoading(mAdapter = new AdapterCourseComment());
        recyclerView.setLoadMoreListener(() -> {
            // pageNum is raised before the request because doInBackground reads it to choose which
            // page to fetch.
            pageNum++;
            AsyncTaskManager.getInstance(getContext()).request(_api_list, this);
        });
        AsyncTaskManager.getInstance(getContext()).request(_api_list, this);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        if (requestCode == _api_list) {
            // The ids are reloaded whenever the set is null or empty, so for a course with no
            // liked comments the database is queried on every page.
            if (MyLikeCommentIds == null || MyLikeCommentIds.size() <= 0) {
                MyLikeCommentIds = ModuleDBUtils.getInstance(getContext()).courseGetLikeComment(mBeanCourse.getId_());
            }
            return ApiCourse.getListComment(mBeanCourse.getId_(), pageNum);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object parameter) {
        if (requestCode == _api_list) {
            GetCourseCommentListResponse response = (GetCourseCommentListResponse) parameter;
            if (response.isSucc()) {
                // On page 1 the loading or old content is cleared first, so a fresh first page
                // never appends to stale items.
                if (pageNum == 1) {
                    mAdapter.clear();
                }
                ArrayList<BeanCourseComment> list = response.getData();
                if (list == null || list.size() <= 0) {
                    if (pageNum == 1) {
                        mAdapter.showEmpty("没有考友点评哟~");
                    } else {
                        mAdapter.showNoMore();
                    }
                } else {
                    ArrayList<BeanCourseComment> tempList = new ArrayList<>();
                    for (BeanCourseComment beanCourseComment : list) {
                        // A comment is marked liked when its id is in the local set; for example,
                        // ids {5, 9} mark comments 5 and 9 and leave the rest unliked.
                        beanCourseComment.setLike(MyLikeCommentIds.contains(beanCourseComment.getId_()));
                        tempList.add(beanCourseComment);
                    }
                    mAdapter.addAll(tempList);
                    // A page with fewer than 10 items is treated as the last one; for example, 7
                    // items are added and then the end-of-list footer is shown.
                    if (list.size() < 10) {
                        mAdapter.showNoMore();
                    }
                }
            } else {
                if (pageNum == 1) {
                    mAdapter.showEmpty("没有考友点评哟~");
                } else {
                    mAdapter.showNoMore();
                }
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object parameter) {
        if (requestCode == _api_list) {
            // A failed first page shows the error view; a failed later page just ends the list.
            if (pageNum == 1) {
                mAdapter.showError();
            } else {
                mAdapter.showNoMore();
            }
        }
    }
}
