package com.jk.module.library.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 底部为圆弧的图片（页面顶部背景）：两侧比中间高出 24dp，中间最低点贴着底边
 */
public class ViewArcBottomImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final float mArcHeight;

    public ViewArcBottomImageView(Context context) {
        this(context, null);
    }

    public ViewArcBottomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewArcBottomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mArcHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The control point lies one arc height below the bottom, so the curve's middle touches
        // the bottom edge.
        float arc = Math.min(mArcHeight, h / 2f);
        mClipPath.reset();
        mClipPath.moveTo(0, 0);
        mClipPath.lineTo(w, 0);
        mClipPath.lineTo(w, h - arc);
        mClipPath.quadTo(w / 2f, h + arc, 0, h - arc);
        mClipPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping in draw() covers the background as well as the picture.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
