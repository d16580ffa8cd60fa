/*
 * Read-only panel that inflates its layout and shows a title, a styled explanation text, a star
 * rating and a wrong-answer percentage. Callers fill it through setTitle and setContent, may
 * recolour the top line, and toggle it with show and hide.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.R;

public class ViewLearnOfficial extends RelativeLayout {
    public View line_top;
    public AppCompatTextView tv_title;
    public AppCompatTextView tv_content_official;
    public AppCompatTextView tv_wrong_rate;
    public final AppCompatRatingBar mRatingBarDiff;

    public ViewLearnOfficial(Context context) {
        this(context, null);
    }

    public ViewLearnOfficial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLearnOfficial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.learn_view_official, this);
        line_top = findViewById(R.id.line_top);
        tv_title = findViewById(R.id.tv_title);
        tv_content_official = findViewById(R.id.tv_content_official);
        tv_wrong_rate = findViewById(R.id.tv_wrong_rate);
        mRatingBarDiff = findViewById(R.id.mRatingBarDiff);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * character_level is used directly as the star rating. wrongRate is printed as is with a percent
     * sign and no rounding, so 12.5 shows "12.5%" and 12.0 shows "12.0%".
     */
    public void setContent(Spanned officialExpl, int character_level, double wrongRate) {
        tv_content_official.setText(officialExpl);
        // Multiplying by 1F turns the int level into the float the rating bar takes, so level 3
        // becomes 3.0 stars.
        mRatingBarDiff.setRating(character_level * 1F);
        tv_wrong_rate.setText(wrongRate + "%");
    }

    /**
     * The colour is passed straight to setBackgroundColor, so it must be a colour value, not a
     * resource id.
     */
    public void setLineTopColor(int color) {
        line_top.setBackgroundColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE removes the panel from layout as well as hiding it.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
