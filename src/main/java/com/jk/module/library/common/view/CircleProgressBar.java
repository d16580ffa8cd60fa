/*
 * Draws a ring-shaped progress indicator: a track in the divider colour, a gradient arc for the
 * current progress and a centred label. Setters only store values and invalidate, so all geometry
 * is worked out in onDraw from the current size. The ring is the largest circle that fits the
 * view, inset by half the stroke width, and the label comes from a replaceable formatter.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jk.module.library.R;

/**
 * 圆环进度条
 * - 从顶部顺时针画进度，颜色由起始色渐变到结束色
 * - 中间显示 ProgressFormatter 给出的文字，默认为百分比
 */
public class CircleProgressBar extends View {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Colour of the full track ring drawn beneath the progress arc.
     */
    private final int mBackgroundColor;

    private int mMax = 100;
    private int mProgress;
    private int mStartColor;
    private int mEndColor;
    /**
     * The default label is an integer percent, so progress 37 of max 50 shows 74%; a max of 0 or
     * less shows 0%.
     */
    private ProgressFormatter mProgressFormatter = (progress, max) -> (max > 0 ? progress * 100 / max : 0) + "%";

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStartColor = getResources().getColor(R.color.colorPrimaryLight, null);
        mEndColor = getResources().getColor(R.color.colorGreen, null);
        mBackgroundColor = getResources().getColor(R.color.divider, null);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6dp, converted to pixels once for this display.
        mRingPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.text_333, null));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.text_size_16));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        mStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        mEndColor = color;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        mProgressFormatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Example: a 300 by 200 view with an 18-pixel stroke gives size 200, half 9 and the square
        // (59, 9, 241, 191), so the stroke stays inside the view.
        mRect.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);

        // The gradient left on the paint by the previous progress arc must be cleared, or the
        // track would be painted with it.
        mRingPaint.setShader(null);
        mRingPaint.setColor(mBackgroundColor);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);

        // Progress above max is drawn as a full ring.
        float sweep = mMax > 0 ? 360f * Math.min(mProgress, mMax) / mMax : 0;
        // Negative progress gives a negative sweep, so no arc is drawn.
        if (sweep > 0) {
            SweepGradient gradient = new SweepGradient(cx, cy, mStartColor, mEndColor);
            // The gradient starts at 3 o'clock; turning it back 90° starts it at the top with the arc.
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(matrix);
            mRingPaint.setShader(gradient);
            canvas.drawArc(mRect, -90, sweep, false, mRingPaint);
        }

        // A null formatter or an empty label draws no text.
        CharSequence text = mProgressFormatter == null ? null : mProgressFormatter.format(mProgress, mMax);
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting the middle of ascent and descent from cy centres the text vertically on
            // the ring's centre.
            canvas.drawText(text.toString(), cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }
}
