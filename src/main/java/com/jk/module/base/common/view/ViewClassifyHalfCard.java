/*
 * Card for one exam-category paper, showing a sequence badge, a title and a count. Each
 * constructor inflates the layout and reads the optional seq, title and badge-tint attributes in
 * init; the count is set only later, through setCount.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;

/**
 * Description:考试中心分类试卷的控件，类型
 */
public class ViewClassifyHalfCard extends ConstraintLayout {

    private AppCompatTextView tv_seq, tv_title, tv_count;

    public ViewClassifyHalfCard(Context context) {
        super(context);
        init(null);
    }

    public ViewClassifyHalfCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewClassifyHalfCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_classify_half_card, this);
        tv_seq = findViewById(R.id.tv_seq);
        tv_title = findViewById(R.id.tv_title);
        tv_count = findViewById(R.id.tv_count);
        // With null attrs, as passed by the one-argument constructor, the array yields null
        // strings and the default color resource.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewClassifyHalfCard);

        setSeq(typedArray.getString(R.styleable.ViewClassifyHalfCard_vchc_seq));
        setTitle(typedArray.getString(R.styleable.ViewClassifyHalfCard_vchc_title));
        Resources res = getResources();
        setSeqBgColor(typedArray.getColor(R.styleable.ViewClassifyHalfCard_vchc_bg_tint_color, res.getColor(R.color.color_common_1, null)));
        typedArray.recycle();
    }

    public void setSeq(String seq) {
        tv_seq.setText(Common.doNullStr(seq));
    }

    public void setSeqBgColor(int color) {
        // The mask keeps the red, green and blue bits and ANDs the alpha byte with 0x99. An opaque
        // 0xFF3366CC becomes 0x993366CC, a partly transparent badge tint.
        tv_seq.setBackgroundTintList(ColorStateList.valueOf(color & 0x99ffffff));
    }

    public void setTitle(String title) {
        tv_title.setText(Common.doNullStr(title));
    }

    public void setCount(int count) {
        // Concatenation turns the int into its decimal text, for example 12 into "12".
        tv_count.setText(count + "");
    }
}
