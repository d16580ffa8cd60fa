/*
 * Binds a vote-type course item to a list row with a head, a bottom bar, HTML text, an optional
 * picture and a set of vote items. The picture is hidden when the content URL is null or empty. A
 * tap on the picture previews it, prefixing relative paths with the OSS path. The vote listener
 * comes through setVoteCallBack, while setData only hands the course to the vote view.
 */
package com.jk.module.base.module.course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.module.course.view.CourseViewListBottom;
import com.jk.module.base.module.course.view.CourseViewListHead;
import com.jk.module.base.module.course.view.CourseViewVoteItems;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanCourse;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.recyclerview.AbstractViewHolder;

public class ViewHolderCourse6Vote extends AbstractViewHolder<BeanCourse> {
    CourseViewListHead mCourseViewListHead;
    CourseViewListBottom mCourseViewListBottom;
    RoundedImageView image;
    AppCompatTextView tv_content;
    CourseViewVoteItems mCourseViewVoteItems;

    /**
     * Given once at construction and reattached to the bottom bar on each bind.
     */
    private final CourseViewListBottom.OnBtnStatusListener onBtnStatusListener;

    ViewHolderCourse6Vote(ViewGroup parent, CourseViewListBottom.OnBtnStatusListener onBtnStatusListener) {
        super(parent, R.layout.course_list_6_vote);
        mCourseViewListHead = itemView.findViewById(R.id.mCourseViewListHead);
        mCourseViewListBottom = itemView.findViewById(R.id.mCourseViewListBottom);
        image = itemView.findViewById(R.id.image);
        tv_content = itemView.findViewById(R.id.tv_content);
        mCourseViewVoteItems = itemView.findViewById(R.id.mCourseViewVoteItems);
        this.onBtnStatusListener = onBtnStatusListener;
    }

    @Override
    public void setData(BeanCourse data) {
        mCourseViewListHead.setData(data);
        mCourseViewListBottom.setData(data);
        mCourseViewListBottom.setOnBtnStatusListener(onBtnStatusListener);

        tv_content.setText(HtmlCompat.fromHtml(data.getContent_(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // When the URL is null or empty, the picture is both hidden and reset to the trans
        // drawable, so a reused row shows nothing from an earlier item.
        if (TextUtils.isEmpty(data.getContent_url_())) {
            image.setVisibility(View.GONE);
            image.setImageResource(R.drawable.trans);
        } else {
            image.setVisibility(View.VISIBLE);
            GlideUtil.show(image, data.getContent_url_(), R.mipmap.default_img);
        }
        // The click rebuilds the URL at tap time: anything not starting with "http" gets the OSS
        // path in front, so "a.jpg" becomes getOSSPath() + "a.jpg".
        image.setOnClickListener(v -> {
            String url = data.getContent_url_();
            if (!url.startsWith("http")) {
                url = BaseAction.getOSSPath() + data.getContent_url_();
            }
            new PLDialogPhotoPreview(image.getContext(), url).show();
        });
        mCourseViewVoteItems.setData(data);
    }

    /**
     * Only forwards to the vote view; setData does not reset it.
     */
    public void setVoteCallBack(CourseViewVoteItems.OnVoteListener onVoteListener) {
        mCourseViewVoteItems.setOnVoteListener(onVoteListener);
    }
}
