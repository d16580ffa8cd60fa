/*
 * Binds a single-image course row: shared header and bottom-bar views, HTML text, and an optional
 * picture that opens a full-screen preview when tapped. AdapterCourse uses this holder for both
 * the horizontal and the vertical image types and passes in the layout id, so both layouts must
 * provide the same view ids.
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
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanCourse;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.recyclerview.AbstractViewHolder;

public class ViewHolderCourse1Image extends AbstractViewHolder<BeanCourse> {

    CourseViewListHead mCourseViewListHead;
    CourseViewListBottom mCourseViewListBottom;
    AppCompatTextView tv_content;
    RoundedImageView image;
    private final CourseViewListBottom.OnBtnStatusListener onBtnStatusListener;

    ViewHolderCourse1Image(ViewGroup parent, int itemLayoutId, CourseViewListBottom.OnBtnStatusListener onBtnStatusListener) {
        super(parent, itemLayoutId);
        mCourseViewListHead = itemView.findViewById(R.id.mCourseViewListHead);
        mCourseViewListBottom = itemView.findViewById(R.id.mCourseViewListBottom);
        tv_content = itemView.findViewById(R.id.tv_content);
        image = itemView.findViewById(R.id.image);
        this.onBtnStatusListener = onBtnStatusListener;
    }

    @Override
    public void setData(BeanCourse course) {
        mCourseViewListHead.setData(course);
        mCourseViewListBottom.setData(course);
        // The bottom bar's listener is set again on each bind, so a recycled row keeps reporting
        // to the adapter's listener.
        mCourseViewListBottom.setOnBtnStatusListener(onBtnStatusListener);

        tv_content.setText(HtmlCompat.fromHtml(course.getContent_(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // An empty content_url_ hides the image and sets a transparent drawable, so a recycled row
        // does not keep an earlier course's picture.
        if (TextUtils.isEmpty(course.getContent_url_())) {
            image.setVisibility(View.GONE);
            image.setImageResource(R.drawable.trans);
        } else {
            image.setVisibility(View.VISIBLE);
            GlideUtil.show(image, course.getContent_url_(), R.mipmap.default_img);
        }
        image.setOnClickListener(v -> {
            String photoUrl = course.getContent_url_();
            // Relative paths get the OSS base prefixed: "img/a.jpg" becomes getOSSPath() +
            // "img/a.jpg", while values starting with "http" are used as they are. Glide above
            // receives the unprefixed value.
            if (!photoUrl.startsWith("http")) {
                photoUrl = BaseAction.getOSSPath() + course.getContent_url_();
            }
            new PLDialogPhotoPreview(image.getContext(), photoUrl).show();
        });
    }
}
