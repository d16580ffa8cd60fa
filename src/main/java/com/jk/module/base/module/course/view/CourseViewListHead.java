/*
 * Header row for a course list item, showing the author's avatar, nickname and a time text based
 * on when the course was created. The child views are looked up once after inflating and are
 * filled in by setData.
 */
package com.jk.module.base.module.course.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.model.BeanCourse;

public class CourseViewListHead extends ConstraintLayout {

    private final CircleImageView image_head;
    private final AppCompatTextView tv_name, tv_name_desc;

    public CourseViewListHead(@NonNull Context context) {
        this(context, null);
    }

    public CourseViewListHead(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseViewListHead(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CourseViewListHead(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.course_list_inc_head, this);
        image_head = findViewById(R.id.image_head);
        tv_name = findViewById(R.id.tv_name);
        tv_name_desc = findViewById(R.id.tv_name_desc);
    }

    /**
     * beanCourse must not be null. Each call overwrites all three views, so a recycled row shows
     * only the latest course.
     */
    public void setData(BeanCourse beanCourse) {
        // GlideUtil loads the avatar URL into the circular image view, with the mipmap resource
        // passed as its third argument.
        GlideUtil.show(image_head, beanCourse.getHead_img_url_(), R.mipmap.ic_head_stu_2);
        tv_name.setText(beanCourse.getNick_name_());
        // The shown text comes from UtilTime.getDiffTime applied to the creation time, not from
        // the raw time value.
        tv_name_desc.setText(UtilTime.getDiffTime(beanCourse.getCreateTime()));
    }
}
