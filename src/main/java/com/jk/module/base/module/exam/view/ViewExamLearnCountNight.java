/*
 * A night-themed variant of the learn-count view that keeps the parent's inflation, attribute
 * handling and data load, then recolors the background, divider line, title, tip and unanswered
 * count with the yq palette.
 */
package com.jk.module.base.module.exam.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.R;

/**
 * 类描述：夜晚模式
 */
public class ViewExamLearnCountNight extends ViewExamLearnCount {

    public ViewExamLearnCountNight(@NonNull Context context) {
        this(context, null);
    }

    public ViewExamLearnCountNight(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewExamLearnCountNight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This runs after super, because the views exist only once the parent has inflated its
        // layout; it replaces any comm_ref background set from XML.
        findViewById(R.id.view_bg).setBackgroundColor(getResources().getColor(R.color.yq_bg, null));
        findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.yq_line_top, null));
        tv_title.setTextColor(getResources().getColor(R.color.yq_text_333, null));
        tv_title_tips.setTextColor(getResources().getColor(R.color.yq_text_666, null));
        tv_un_answer_count.setTextColor(getResources().getColor(R.color.yq_text_333, null));
    }
}
