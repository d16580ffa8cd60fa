/*
 * Binds a video course item to a list row that has a head, a bottom bar, HTML text, a cover
 * picture, a duration label and a VIP badge. The badge and the playback rule both depend on
 * data.isFree(). A tap on the cover either opens the video-play layout with the whole course in a
 * Bundle, or, when the course is not free and UserPreferences.isNiuBi() is false, opens the VIP
 * purchase screen with the cover URL. Each bind sets both visibility and content, so recycled rows
 * carry nothing over from earlier items.
 */
package com.jk.module.base.module.course.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.module.course.view.CourseViewListBottom;
import com.jk.module.base.module.course.view.CourseViewListHead;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.EnumOpenVIPIntroType;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.model.BeanCourse;
import com.welrotro.recyclerview.AbstractViewHolder;

/**
 * 课程-视频课程
 */
public class ViewHolderCourse4Video extends AbstractViewHolder<BeanCourse> {
    /**
     * Passed as the last argument when starting OpenVipActivity from the cover click.
     */
    final String TAG = "ViewHolderCourse4Video";
    CourseViewListHead mCourseViewListHead;
    CourseViewListBottom mCourseViewListBottom;
    AppCompatTextView tv_content;
    RoundedImageView image_cover;
    AppCompatTextView tv_duration;
    AppCompatTextView image_vip;

    private final CourseViewListBottom.OnBtnStatusListener onBtnStatusListener;

    ViewHolderCourse4Video(ViewGroup parent, CourseViewListBottom.OnBtnStatusListener onBtnStatusListener) {
        super(parent, R.layout.course_list_4_video);
        mCourseViewListHead = itemView.findViewById(R.id.mCourseViewListHead);
        mCourseViewListBottom = itemView.findViewById(R.id.mCourseViewListBottom);
        tv_content = itemView.findViewById(R.id.tv_content);
        image_cover = itemView.findViewById(R.id.image_cover);
        tv_duration = itemView.findViewById(R.id.tv_duration);
        image_vip = itemView.findViewById(R.id.image_vip);
        this.onBtnStatusListener = onBtnStatusListener;
    }

    @Override
    public void setData(BeanCourse data) {
        mCourseViewListHead.setData(data);
        mCourseViewListBottom.setData(data);
        mCourseViewListBottom.setOnBtnStatusListener(onBtnStatusListener);

        // The badge is shown only for courses that are not free.
        image_vip.setVisibility(data.isFree() ? View.GONE : View.VISIBLE);
        tv_content.setText(HtmlCompat.fromHtml(data.getContent_(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        GlideUtil.show(image_cover, data.getVideo_cover_(), R.mipmap.default_img);
        // A duration of zero or below hides the label and also clears its text, so a recycled row
        // cannot show an earlier item's duration.
        if (data.getVideo_duration_() <= 0) {
            tv_duration.setVisibility(View.GONE);
            tv_duration.setText("");
        } else {
            tv_duration.setVisibility(View.VISIBLE);
            tv_duration.setText(data.getDurationString());
        }
        // The lambda captures this bind's data; rebinding the row replaces the listener, so a tap
        // always acts on the item currently shown.
        image_cover.setOnClickListener(view -> {
            if (data.isFree() || UserPreferences.isNiuBi()) {
                Bundle bundle = new Bundle();
                // The whole BeanCourse travels as a Serializable under the key "dataCourse",
                // together with the VIDEO_PLAY_COURSE layout type and an empty string.
                bundle.putSerializable("dataCourse", data);
                CommLayoutActivityBase.start(EnumLayoutType.VIDEO_PLAY_COURSE, "", bundle);
            } else {
                Bundle bundle = new Bundle();
                // Only the cover URL is sent to the VIP screen, under the key "imageUrl".
                bundle.putString("imageUrl", data.getVideo_cover_());
                OpenVipActivity.start(EnumOpenVIPIntroType.VIDEO_COURSE, bundle, TAG);
            }
        });
    }
}
