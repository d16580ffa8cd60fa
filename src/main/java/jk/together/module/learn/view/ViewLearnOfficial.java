/*
 * Compound view that inflates a layout holding a text view and a rating bar. setContent fills the
 * text view with styled text and sets the bar to a whole-number rating. show and hide switch the
 * view between VISIBLE and GONE, so a hidden view takes no space.
 */
package jk.together.module.learn.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import jk.together.R;

public class ViewLearnOfficial extends RelativeLayout {

    private AppCompatTextView tv_content_official;
    private AppCompatRatingBar mRatingBarDiff;

    public ViewLearnOfficial(Context context) {
        super(context);
        init(null);
    }

    public ViewLearnOfficial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewLearnOfficial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Every constructor calls this before returning, so both children are found before setContent
     * can use them.
     */
    private void init(@Nullable AttributeSet attrs) {
        View.inflate(getContext(), R.layout.learn_view_official, this);

        tv_content_official = findViewById(R.id.tv_content_official);
        mRatingBarDiff = findViewById(R.id.mRatingBarDiff);
    }

    /**
     * Multiplying by 1f widens the int for setRating, so a diff of 3 shows as 3.0 stars.
     */
    public void setContent(Spanned content, int diff) {
        tv_content_official.setText(content);
        mRatingBarDiff.setRating(1f * diff);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }
}
