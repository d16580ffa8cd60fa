/*
 * Displays one course comment row: avatar, nickname, HTML content, relative time and a like
 * toggle. setData fills the views and rewires the like button and the Lottie listener on every
 * bind, because a recycled holder can be bound to a different comment. Liking calls the server and
 * plays an animation; unliking removes the like from the local database.
 */
package com.jk.module.base.module.course.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.model.BeanCourseComment;
import com.welrotro.recyclerview.AbstractViewHolder;

public class ViewHolderComment extends AbstractViewHolder<BeanCourseComment> {
    Context mContext;
    CircleImageView ic_head;
    AppCompatTextView tv_name, tv_content, tv_time, tv_like;

    AppCompatImageButton image_like;
    LottieAnimationView lottie_like;

    /**
     * Keeps the parent's context for the database call in the like handler, and caches the row's
     * views.
     */
    ViewHolderComment(ViewGroup parent) {
        super(parent, R.layout.course_comment_list);
        mContext = parent.getContext();
        ic_head = itemView.findViewById(R.id.ic_head);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_like = itemView.findViewById(R.id.tv_like);

        image_like = itemView.findViewById(R.id.image_like);
        lottie_like = itemView.findViewById(R.id.lottie_like);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(BeanCourseComment bean) {
        tv_name.setText(bean.getNick_name_());
        // Content is rendered as HTML in legacy mode, so markup in the comment text is shown
        // formatted.
        tv_content.setText(HtmlCompat.fromHtml(bean.getContent_(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        tv_time.setText(UtilTime.getDiffTime(bean.getCreate_time_()));

        GlideUtil.show(ic_head, bean.getHead_img_url_(), R.mipmap.ic_default_head_empty);

        // The filled thumb and the count appear only when the comment is liked and its praise is
        // positive; a liked comment with praise 0 still shows the empty icon and no number.
        if (bean.isLike() && bean.getPraise_() > 0) {
            image_like.setImageResource(R.drawable.ic_like_thumb_on);
            tv_like.setText(String.valueOf(bean.getPraise_()));
        } else {
            image_like.setImageResource(R.drawable.ic_course_like);
            tv_like.setText("");
        }
        // The handler holds this bind's bean. praise_ itself is never changed here, so with praise
        // 3, liking shows 4 and unliking afterwards shows 3.
        image_like.setOnClickListener(v -> {
            if (bean.isLike()) {
                bean.setLike(false);
                ModuleDBUtils.getInstance(mContext).courseRemoveLikeComment(bean.getCourse_id_(), bean.getId_());
                image_like.setImageResource(R.drawable.ic_course_like);
                tv_like.setText(String.valueOf(bean.getPraise_()));
            } else {
                lottie_like.playAnimation();
                SendApiController.getInstance().courseAddCommentPraise(bean.getCourse_id_(), bean.getId_());
                lottie_like.setVisibility(View.VISIBLE);
                image_like.setVisibility(View.INVISIBLE);
                tv_like.setText(String.valueOf((bean.getPraise_() + 1)));
                bean.setLike(true);
            }
        });

        // Clears listeners added by earlier binds so a recycled holder does not stack them; the
        // new listener restores the filled icon when the animation ends.
        lottie_like.removeAllAnimatorListeners();
        lottie_like.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                image_like.setImageResource(R.drawable.ic_like_thumb_on);
                image_like.setVisibility(View.VISIBLE);
                lottie_like.setVisibility(View.GONE);
            }
        });
    }
}
