/*
 * Binds a daily-question course item to a list row with a head picture, HTML text, an optional
 * content picture, vote items and a bottom bar. A "more" button, set up once in the constructor,
 * opens the course filter layout preset to the DAY_QUESTION type. Tapping the content picture
 * previews it full size, turning a relative path into a full URL with the OSS prefix. Vote
 * callbacks are wired separately through setVoteCallBack, not through setData.
 */
package com.jk.module.base.module.course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.module.course.CourseFilterFragment;
import com.jk.module.base.module.course.EnumCourseType;
import com.jk.module.base.module.course.view.CourseViewListBottom;
import com.jk.module.base.module.course.view.CourseViewVoteItems;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanCourse;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.recyclerview.AbstractViewHolder;

public class ViewHolderCourse5DayQuestion extends AbstractViewHolder<BeanCourse> {
    /**
     * These field initializers run right after super(...) returns, so itemView must already be set
     * by the superclass constructor for the lookups to succeed.
     */
    AppCompatImageView image_head = itemView.findViewById(R.id.image_head);
    AppCompatButton btn_more = itemView.findViewById(R.id.btn_more);
    RoundedImageView image_content = itemView.findViewById(R.id.image_content);
    AppCompatTextView tv_content = itemView.findViewById(R.id.tv_content);
    CourseViewVoteItems mCourseViewVoteItems = itemView.findViewById(R.id.mCourseViewVoteItems);
    CourseViewListBottom mCourseViewListBottom = itemView.findViewById(R.id.mCourseViewListBottom);
    private final CourseViewListBottom.OnBtnStatusListener onBtnStatusListener;

    ViewHolderCourse5DayQuestion(ViewGroup parent, CourseViewListBottom.OnBtnStatusListener onBtnStatusListener) {
        super(parent, R.layout.course_list_5_day_question);
        // The button depends only on the app, not on the item, so it is configured once here; it
        // is hidden when BaseApp.isJKSKL() is true.
        btn_more.setVisibility(BaseApp.isJKSKL() ? View.GONE : View.VISIBLE);
        btn_more.setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.COURSE_FILTER, "", CourseFilterFragment.getBundle(EnumCourseType.DAY_QUESTION.getType())));
        this.onBtnStatusListener = onBtnStatusListener;
    }

    @Override
    public void setData(BeanCourse data) {
        GlideUtil.show(image_head, data.getHead_img_url_(), R.mipmap.ic_head_stu_1);
        mCourseViewVoteItems.setData(data);
        mCourseViewListBottom.setData(data);
        mCourseViewListBottom.setOnBtnStatusListener(onBtnStatusListener);
        tv_content.setText(HtmlCompat.fromHtml(data.getContent_(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // TextUtils.isEmpty covers both null and "", and in that case the picture is hidden and
        // reset to the trans drawable so that a recycled row cannot show an old picture.
        if (TextUtils.isEmpty(data.getContent_url_())) {
            image_content.setVisibility(View.GONE);
            image_content.setImageResource(R.drawable.trans);
        } else {
            image_content.setVisibility(View.VISIBLE);
            GlideUtil.show(image_content, data.getContent_url_(), R.mipmap.default_img);
        }
        // The listener is attached even when the picture is hidden; a GONE view takes no taps, so
        // it fires only when a URL exists.
        image_content.setOnClickListener(v -> {
            String url = data.getContent_url_();
            if (!url.startsWith("http")) {
                url = BaseAction.getOSSPath() + data.getContent_url_();
            }
            new PLDialogPhotoPreview(image_content.getContext(), url).show();
        });
    }

    /**
     * Forwarded straight to the vote view; setData never touches this listener, so the caller sets
     * it separately.
     */
    public void setVoteCallBack(CourseViewVoteItems.OnVoteListener onVoteListener) {
        mCourseViewVoteItems.setOnVoteListener(onVoteListener);
    }
}
