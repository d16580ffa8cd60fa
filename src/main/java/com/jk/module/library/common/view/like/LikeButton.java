/*
 * A text view that toggles a liked flag on each tap, shows it through the selected state and a red
 * or grey text colour, and reports the new state to an optional listener. setLiked updates the
 * flag, the selection and the colour together. The click handler calls setLiked before notifying,
 * so the listener sees the button already changed.
 */
package com.jk.module.library.common.view.like;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.R;

/**
 * 点赞按钮
 * - 点击在已赞与未赞之间切换，并通知 OnLikeListener；setLiked 只改状态，不通知
 * - 已赞显示红色，未赞显示灰色
 */
public class LikeButton extends AppCompatTextView {

    private boolean isLiked;
    private OnLikeListener mOnLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Text given in the layout is kept; only an empty label gets the heart.
        if (TextUtils.isEmpty(getText())) {
            setText("♥");
        }
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!isLiked);
            if (mOnLikeListener != null) {
                if (isLiked) {
                    mOnLikeListener.liked(this);
                } else {
                    mOnLikeListener.unLiked(this);
                }
            }
        });
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.mOnLikeListener = onLikeListener;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
        setSelected(liked);
        setTextColor(getResources().getColor(liked ? R.color.colorRed : R.color.text_999, null));
    }
}
