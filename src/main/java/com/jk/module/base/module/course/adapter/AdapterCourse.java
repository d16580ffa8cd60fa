/*
 * RecyclerView adapter for the course feed that picks a view holder per course type and binds each
 * BeanCourse into it. Image, multi-image, video, daily-question and vote courses each get a
 * holder, and all of them share the button-status listener given to the constructor. Votes from
 * the daily-question and vote holders are forwarded to the vote listener, and the row is then
 * rebound.
 */
package com.jk.module.base.module.course.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jk.module.base.R;
import com.jk.module.base.module.course.EnumCourseType;
import com.jk.module.base.module.course.view.CourseViewListBottom;
import com.jk.module.base.module.course.view.CourseViewVoteItems;
import com.jk.module.library.model.BeanCourse;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;

public class AdapterCourse extends AbstractAdapter<BeanCourse, AbstractViewHolder<BeanCourse>> {
    private CourseViewListBottom.OnBtnStatusListener onBtnStatusListener;
    private CourseViewVoteItems.OnVoteListener mOnVoteListener;
    /**
     * Read once, when the adapter is created, and copied into each course at bind time; a later
     * change to the static setting reaches only a new adapter.
     */
    boolean isEnableComment = BeanStaticParam.isEnableComment();

    /**
     * Leaves both listeners null; holders then get a null button listener, and votes only rebind
     * the row without being forwarded.
     */
    public AdapterCourse() {

    }

    public AdapterCourse(CourseViewListBottom.OnBtnStatusListener onBtnStatusListener,
                         CourseViewVoteItems.OnVoteListener onVoteListener) {
        this.onBtnStatusListener = onBtnStatusListener;
        this.mOnVoteListener = onVoteListener;
    }

    @Override
    protected AbstractViewHolder<BeanCourse> onNewCreateViewHolder(ViewGroup parent, int viewType) {
        // IMAGE_H and IMAGE_V share one holder class and differ only in layout; a view type that
        // matches none of these returns null.
        if (viewType == EnumCourseType.IMAGE_H.getType()) {
            return new ViewHolderCourse1Image(parent, R.layout.course_list_1_image_h, onBtnStatusListener);
        }
        if (viewType == EnumCourseType.IMAGE_V.getType()) {
            return new ViewHolderCourse1Image(parent, R.layout.course_list_2_image_v, onBtnStatusListener);
        }
        if (viewType == EnumCourseType.IMAGE_MULTI.getType()) {
            return new ViewHolderCourse3ImageMulti(parent, onBtnStatusListener);
        }
        if (viewType == EnumCourseType.VIDEO.getType()) {
            return new ViewHolderCourse4Video(parent, onBtnStatusListener);
        }
        if (viewType == EnumCourseType.DAY_QUESTION.getType()) {
            return new ViewHolderCourse5DayQuestion(parent, onBtnStatusListener);
        }
        if (viewType == EnumCourseType.VOTE.getType()) {
            return new ViewHolderCourse6Vote(parent, onBtnStatusListener);
        }
        return null;
    }

    @Override
    protected void onNewBindViewHolder(@NonNull AbstractViewHolder<BeanCourse> holder, int position) {
        BeanCourse course = get(position);
        course.setEnableCourseComment(isEnableComment);
        holder.setData(course);
        // The cast relies on the holder having been created for the DAY_QUESTION view type of this
        // course. After a vote, notifyItemChanged uses the position captured at bind time so the
        // row rebinds to show the result.
        if (course.getCourseType() == EnumCourseType.DAY_QUESTION.getType()) {
            ((ViewHolderCourse5DayQuestion) holder).setVoteCallBack((pollId, voteVal) -> {
                if (mOnVoteListener != null) {
                    mOnVoteListener.onVote(pollId, voteVal);
                }
                notifyItemChanged(position);
            });
        }
        // Same forwarding as the daily question; the cast relies on the holder having been built
        // for the VOTE view type.
        if (course.getCourseType() == EnumCourseType.VOTE.getType()) {
            ((ViewHolderCourse6Vote) holder).setVoteCallBack((pollId, voteVal) -> {
                if (mOnVoteListener != null) {
                    mOnVoteListener.onVote(pollId, voteVal);
                }
                notifyItemChanged(position);
            });
        }
    }
}
