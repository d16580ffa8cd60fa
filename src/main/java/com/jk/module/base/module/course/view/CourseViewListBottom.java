/*
 * A bottom action bar for one course item in a list. It inflates its child views once, then
 * setData binds a BeanCourse to the question button and the comment, like and favourite controls.
 * Clicks read and change that same bound bean, so the counts and flags used on later clicks come
 * from the bean, not from a fresh load. Liking and favouriting swap the static icon for a Lottie
 * animation, and each animation's end listener brings the icon back in its "on" state. Toggles are
 * reported to an optional OnBtnStatusListener after the bean's flag has changed.
 */
package com.jk.module.base.module.course.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.course.CourseCommentDialog;
import com.jk.module.base.module.course.CourseCommentInputDialog;
import com.jk.module.base.module.course.EnumCourseType;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.BaseApp;
import com.jk.module.library.model.BeanCourse;

public class CourseViewListBottom extends ConstraintLayout {

    private final AppCompatButton btn_question_title;
    private final LottieAnimationView lottie_favourite;
    private final AppCompatImageView image_comment, image_like, image_favourite;
    private final AppCompatButton btn_comment, btn_like, btn_favourite;
    private final LottieAnimationView lottie_like;
    /**
     * The course bound by setData. It stays null until then, and every click handler returns early
     * while it is null, so the buttons do nothing before binding.
     */
    private BeanCourse mBeanCourse;
    /**
     * Optional; each toggle handler checks it for null before calling it.
     */
    private OnBtnStatusListener onListener;

    public CourseViewListBottom(@NonNull Context context) {
        this(context, null);
    }

    public CourseViewListBottom(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseViewListBottom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CourseViewListBottom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout must contain all nine ids looked up below, because the fields are final and
        // are set only here.
        inflate(context, R.layout.course_list_inc_bottom, this);
        btn_question_title = findViewById(R.id.btn_question_title);
        image_like = findViewById(R.id.image_like);
        lottie_like = findViewById(R.id.lottie_like);
        btn_like = findViewById(R.id.btn_like);
        btn_comment = findViewById(R.id.btn_comment);
        image_comment = findViewById(R.id.image_comment);
        image_favourite = findViewById(R.id.image_favourite);
        btn_favourite = findViewById(R.id.btn_favourite);
        lottie_favourite = findViewById(R.id.lottie_favourite);

        btn_question_title.setOnClickListener(view -> {
            if (mBeanCourse == null) {
                return;
            }
            // A non-empty question id string opens the learn screen on those questions; otherwise
            // the course's jump type chooses the screen through EnumLayoutType.
            if (!TextUtils.isEmpty(mBeanCourse.getQuestion_ids_())) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, mBeanCourse.getQuestion_ids_());
            } else {
                EnumLayoutType.jump(context, mBeanCourse.getJump_type_());
            }
        });
        btn_comment.setOnClickListener(view -> {
            if (mBeanCourse == null) {
                return;
            }
            // With at least one comment, the list dialog opens directly. With none, the input
            // dialog opens first, and its callback sets the count to 1 and then opens the list, so
            // the first comment leads straight into the list.
            if (mBeanCourse.getCount_comment_() > 0) {
                new CourseCommentDialog(getContext(), mBeanCourse).show();
            } else {
                new CourseCommentInputDialog(getContext(), mBeanCourse.getId_(), false, comment -> {
                    mBeanCourse.setCount_comment_(1);
                    new CourseCommentDialog(getContext(), mBeanCourse).show();
                }).show();
            }
        });
        btn_like.setOnClickListener(view -> {
            if (mBeanCourse == null) {
                return;
            }
            // Unliking takes effect at once: the bean flag, the local database record, the plain
            // icon and the lowered count all change before the listener is told.
            if (mBeanCourse.isLike()) {
                mBeanCourse.setLike(false);
                ModuleDBUtils.getInstance(getContext()).courseRemoveLike(mBeanCourse.getId_());
                image_like.setImageResource(R.drawable.ic_course_like);
                mBeanCourse.setCount_praise_(mBeanCourse.getCount_praise_() - 1);
                btn_like.setText(String.valueOf(mBeanCourse.getCount_praise_()));
                if (onListener != null) {
                    onListener.onBtnLike(mBeanCourse.getId_(), false);
                }
            } else {
                // Liking starts the animation and sends the praise through SendApiController. The
                // static icon is hidden and the animated one shown, and the thumb-on icon returns
                // only when the animation ends.
                lottie_like.playAnimation();
                SendApiController.getInstance().courseAddPraise(mBeanCourse.getId_());
                lottie_like.setVisibility(View.VISIBLE);
                image_like.setVisibility(View.INVISIBLE);
                // The bean's praise count goes up by one and is shown. With 5 praises a like
                // shows 6, and a later unlike shows 5 again.
                mBeanCourse.setCount_praise_(mBeanCourse.getCount_praise_() + 1);
                btn_like.setText(String.valueOf(mBeanCourse.getCount_praise_()));
                mBeanCourse.setLike(true);
                if (onListener != null) {
                    onListener.onBtnLike(mBeanCourse.getId_(), true);
                }
            }
        });
        // Runs when the like animation finishes. It restores the static icon in its on state and
        // removes the animation view from the layout.
        lottie_like.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                image_like.setImageResource(R.drawable.ic_like_thumb_on);
                image_like.setVisibility(View.VISIBLE);
                lottie_like.setVisibility(View.GONE);
            }
        });
        btn_favourite.setOnClickListener(view -> {
            if (mBeanCourse == null) {
                return;
            }
            // Unfavouriting resets the icon and label at once. Favouriting stores the course id in
            // the local database and leaves the label unchanged until the favourite animation
            // ends.
            if (mBeanCourse.isFav()) {
                mBeanCourse.setFav(false);
                ModuleDBUtils.getInstance(getContext()).courseRemoveFav(mBeanCourse.getId_());
                image_favourite.setImageResource(R.drawable.ic_course_favourite);
                btn_favourite.setText("收藏");
                if (onListener != null) {
                    onListener.onBtnFav(mBeanCourse.getId_(), false);
                }
            } else {
                lottie_favourite.playAnimation();
                ModuleDBUtils.getInstance(BaseApp.getContext()).courseAddFav(mBeanCourse.getId_());
                image_favourite.setVisibility(View.INVISIBLE);
                lottie_favourite.setVisibility(View.VISIBLE);
                mBeanCourse.setFav(true);
                if (onListener != null) {
                    onListener.onBtnFav(mBeanCourse.getId_(), true);
                }
            }
        });
        // The favourite label and filled icon are set here rather than in the click handler, so
        // they appear only after the animation finishes.
        lottie_favourite.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                image_favourite.setImageResource(R.drawable.ic_course_favourite_has);
                btn_favourite.setText("已收藏");
                image_favourite.setVisibility(View.VISIBLE);
                lottie_favourite.setVisibility(View.GONE);
            }
        });
    }

    /**
     * beanCourse must not be null, because its getters are called directly. The bean is kept for
     * the click handlers, so rebinding a recycled view replaces the course they act on.
     */
    public void setData(BeanCourse beanCourse) {
        mBeanCourse = beanCourse;
        // The question button is hidden when the title is empty, or when the course is a
        // daily-question type and getMyVotePick() returns 0. For example, a daily question with a
        // title but a pick of 0 stays hidden.
        if (TextUtils.isEmpty(beanCourse.getQuestion_title_())
                || (beanCourse.getCourseType() == EnumCourseType.DAY_QUESTION.getType() && beanCourse.getMyVotePick() == 0)) {
            btn_question_title.setVisibility(View.GONE);
        } else {
            btn_question_title.setVisibility(View.VISIBLE);
        }
        btn_question_title.setText(beanCourse.getQuestion_title_());
        if (beanCourse.isEnableComment()) {
            image_comment.setVisibility(View.VISIBLE);
            btn_comment.setVisibility(View.VISIBLE);
            // A count of zero or below shows the fixed text label instead of a number.
            if (beanCourse.getCount_comment_() <= 0) {
                btn_comment.setText("评论");
            } else {
                btn_comment.setText(String.valueOf(beanCourse.getCount_comment_()));

            }
        } else {
            image_comment.setVisibility(View.GONE);
            btn_comment.setVisibility(View.GONE);
            // When comments are disabled, both comment views are hidden and the text is cleared.
            btn_comment.setText("");
        }
        if (beanCourse.isFav()) {
            image_favourite.setImageResource(R.drawable.ic_course_favourite_has);
            btn_favourite.setText("已收藏");
        } else {
            image_favourite.setImageResource(R.drawable.ic_course_favourite);
            btn_favourite.setText("收藏");
        }
        // The count replaces the like label only when the course is liked and the count is
        // positive. A liked course with a count of 0 shows the plain icon and the text label.
        if (beanCourse.isLike() && beanCourse.getCount_praise_() > 0) {
            image_like.setImageResource(R.drawable.ic_like_thumb_on);
            btn_like.setText(beanCourse.getCount_praise_() + "");
        } else {
            image_like.setImageResource(R.drawable.ic_course_like);
            btn_like.setText("点赞");
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops the
     * reports.
     */
    public void setOnBtnStatusListener(OnBtnStatusListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Receives the course id and the new state once a like or favourite toggle has changed the
     * bean's flag.
     */
    public interface OnBtnStatusListener {

        void onBtnLike(long id, boolean isLike);

        void onBtnFav(long id, boolean isFav);
    }
}
