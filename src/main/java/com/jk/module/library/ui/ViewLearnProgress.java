/*
 * Draws a speedometer-style gauge: a 240° arc from the lower left, over the top, to the lower
 * right, with 10 labelled major ticks from mMin to mMax and minor ticks between them, a needle at
 * the current value, that value as four seven-segment digits, and an optional bold title near the
 * bottom. init reads the styled attributes and builds the labels through setMax. onMeasure fixes
 * the size, radius and centre that onDraw and getCoordinatePoint then use. setVelocity keeps the
 * value within 0..mMax and requests a redraw.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jk.module.library.R;

/**
 * 进度条
 */
public class ViewLearnProgress extends View {
    /**
     * One paint serves every step of onDraw, so each step sets its own style, width, color and
     * alignment before drawing.
     */
    private Paint mPaint;
    private RectF mRectFArc, mRectFInnerArc;
    private Rect mRectText;
    /**
     * Largest of the four paddings; onMeasure applies it to all four sides.
     */
    private int mPadding;
    private float mCenterX, mCenterY;

    /**
     * Needle length toward the value (arc radius less 30dp) and tail length on the opposite side
     * (25dp), both set in onMeasure.
     */
    private int mPLRadius, mPSRadius;   //大小指针长度

    private int mRadius;
    private int mStrokeWidth;
    /**
     * mLength1 is the major tick length (8dp plus the stroke width); mLength2 is 6dp further in,
     * the radius where labels start.
     */
    private int mLength1;
    private int mLength2;
    private int mStrokeColor;
    private float mScaleTextSize, mTitleTextSize, mNumTextOffset, mNumTextLen;
    private int mTitleTextColor;
    private int mMax;
    private String mTitleText;

    /**
     * Canvas angles run clockwise from 3 o'clock, so 150 is lower left and 150 + 240 = 390, that
     * is 30, is lower right, which leaves the gap at the bottom.
     */
    private final int mStartAngle = 150;//起始角度
    private final int mSweepAngle = 240;//绘制角度
    private final int mMin = 0;
    /**
     * 9 sections give 10 major ticks and 10 labels.
     */
    private final int mSection = 9;//分隔段数
    private final int mPortion = 2;//等分份数
    /**
     * One label per major tick, indexes 0..9, filled by setMax.
     */
    private String[] mTexts;

    private int mVelocity = 0;  //当前的速度

    public ViewLearnProgress(Context context) {
        this(context, null);
    }

    public ViewLearnProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLearnProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LearnProgressView);
        mMax = typedArray.getInteger(R.styleable.LearnProgressView_LPV_max, 1800);
        mTitleText = typedArray.getString(R.styleable.LearnProgressView_LPV_title);
        mTitleTextSize = typedArray.getDimension(R.styleable.LearnProgressView_LPV_titleTextSize, getResources().getDimension(R.dimen.text_size_16));
        mTitleTextColor = typedArray.getColor(R.styleable.LearnProgressView_LPV_titleTextColor, getResources().getColor(R.color.text_333));

        mStrokeColor = typedArray.getColor(R.styleable.LearnProgressView_LPV_strokeColor, getResources().getColor(R.color.colorPrimaryLight));
        mStrokeWidth = (int) typedArray.getDimension(R.styleable.LearnProgressView_LPV_strokeWidth, dp2px(5));
        mScaleTextSize = typedArray.getDimension(R.styleable.LearnProgressView_LPV_scaleTextSize, getResources().getDimension(R.dimen.text_size_12));
        mNumTextOffset = typedArray.getDimension(R.styleable.LearnProgressView_LPV_numTextOffset, dp2px(20));
        mNumTextLen = typedArray.getDimension(R.styleable.LearnProgressView_LPV_numTextLen, dp2px(5));
        typedArray.recycle();

        // Computed only after the attributes are read, because both lengths depend on the stroke
        // width.
        mLength1 = dp2px(8) + mStrokeWidth;
        mLength2 = mLength1 + dp2px(6);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mRectFArc = new RectF();
        mRectFInnerArc = new RectF();
        mRectText = new Rect();
        // Builds mTexts, which onDraw indexes from 0 to 9, so it has to run before the first draw.
        setMax(mMax);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //取四个中最大的padding为统一padding
        mPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        // After this call every getPadding* returns mPadding, which the later rectangle and tick
        // formulas rely on.
        setPadding(mPadding, mPadding, mPadding, mPadding);
        // Width defaults to 160dp and is limited by the width spec. The measured height adds the
        // top and bottom padding to that size, while the centre uses half the width on both axes.
        int size = resolveSize(dp2px(160), widthMeasureSpec);
        // Radius to the middle of the arc stroke, for example size 480px, padding 20, stroke 15
        // gives (480 - 40 - 30) / 2 = 205.
        mRadius = (size - mPadding * 2 - mStrokeWidth * 2) / 2;
        setMeasuredDimension(size, getPaddingTop() + size + getPaddingBottom());
        mCenterX = mCenterY = getMeasuredWidth() / 2f;

        // The bottom edge comes from the width too, so the oval is a circle. With the numbers
        // above it spans 35..445, which is 410 wide, matching the radius of 205.
        mRectFArc.set(getPaddingLeft() + mStrokeWidth,
                getPaddingTop() + mStrokeWidth,
                getMeasuredWidth() - getPaddingRight() - mStrokeWidth,//保证是正方形
                getMeasuredWidth() - getPaddingBottom() - mStrokeWidth);

        mRectFInnerArc.set(getPaddingLeft() + mLength2 + mRectText.height() + dp2px(30),
                getPaddingTop() + mLength2 + mRectText.height() + dp2px(30),
                getMeasuredWidth() - getPaddingRight() - mLength2 - mRectText.height() - dp2px(30),//保证是正方形
                getMeasuredWidth() - getPaddingBottom() - mLength2 - mRectText.height() - dp2px(30));

        mPLRadius = mRadius - dp2px(30);
        mPSRadius = dp2px(25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height of "0" at scale size offsets the labels below. It is measured again on each
        // draw because the title step overwrites mRectText.
        mPaint.setTextSize(mScaleTextSize);
        mPaint.getTextBounds("0", 0, 1, mRectText);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mStrokeColor);

        canvas.drawArc(mRectFArc, mStartAngle, mSweepAngle, false, mPaint);

        // Cosine and sine of 150 - 180 = -30 degrees (0.866 and -0.5), used to put the first tick
        // on the arc at 150.
        double cosin = Math.cos(Math.toRadians(mStartAngle - 180));
        double sinsin = Math.sin(Math.toRadians(mStartAngle - 180));

        // Start point is on the arc at 150°, measured from the arc centre at padding + stroke +
        // radius; the end point is mLength1 further in along the same radius.
        float startX = (float) (mPadding + mStrokeWidth + mRadius * (1 - cosin));
        float startY = (float) (mPadding + mStrokeWidth + mRadius * (1 - sinsin));
        float endX = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * cosin);
        float endY = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * sinsin);

        canvas.save();
        canvas.drawLine(startX, startY, endX, endY, mPaint);

        //画10个大刻度
        for (int i = 0; i < mSection; i++) {
            // Each turn is 240 / 9 ≈ 26.67° about the centre, and the same line is redrawn in the
            // turned frame. The first line plus 9 turns gives 10 ticks ending at 390°.
            canvas.rotate((float) mSweepAngle / mSection, mCenterX, mCenterY);
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }

        canvas.restore();
        canvas.save();
        // Minor ticks use half the stroke width and two thirds of the major length.
        mPaint.setStrokeWidth((float) (mStrokeWidth / 2.0));

        float endX1 = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1 * 2 / 3f) * cosin);
        float endY1 = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1 * 2 / 3f) * sinsin);
        canvas.drawLine(startX, startY, endX1, endY1, mPaint);

        //画小刻度,位于两个大刻度之间
        for (int i = 1; i < mSection * mPortion; i++) {
            canvas.rotate((float) mSweepAngle / (mSection * mPortion), mCenterX, mCenterY);
            // Turns are 240 / 18 ≈ 13.33°. Odd steps fall midway between major ticks, and even
            // steps would land on major ticks, so those are skipped.
            if (i % 2 != 0) {
                canvas.drawLine(startX, startY, endX1, endY1, mPaint);
            }
        }
        canvas.restore();
        //绘制刻度文字
        mPaint.setTextSize(mScaleTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        // Label i sits at 150 + 26.67 × i degrees on radius mRadius - mLength2, inside the ticks.
        for (int i = 0; i <= mSection; i++) {
            float angle = (mStartAngle + ((float) mSweepAngle / mSection) * i);
            float[] point1 = getCoordinatePoint(mRadius - mLength2, angle);
            //根据角度设置文字对齐方式
            float angel1 = (angle % 360);
            if (angel1 > 135 && angel1 < 225) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else if ((angel1 >= 0 && angel1 < 45) || (angel1 > 315 && angel1 <= 360)) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
            //绘制刻度
            int l = mRectText.height();
            // All labels are drawn one text height below their point. Label 3 (230°, upper left)
            // and label 6 (310°, upper right) are also moved half a height toward the middle.
            if (i > 1 && i < 8) {
                if (i == 3) {
                    canvas.drawText(mTexts[i], point1[0] + l / 2, point1[1] + l, mPaint);
                } else if (i == 6) {
                    canvas.drawText(mTexts[i], point1[0] - l / 2, point1[1] + l, mPaint);
                } else {
                    canvas.drawText(mTexts[i], point1[0], point1[1] + l, mPaint);
                }
            } else {
                canvas.drawText(mTexts[i], point1[0], point1[1] + l / 1, mPaint);
            }
        }
        // Needle angle from integer arithmetic: with max 1800 and value 900, 900 × 240 / 1800 =
        // 120, plus 150 gives 270, pointing straight up.
        float v = ((mVelocity - mMin) * mSweepAngle / (mMax - mMin)) + mStartAngle;
        //绘制中间圆圈
        mPaint.setColor(Color.parseColor("#33f47635"));
        // The hub is filled because the style is still FILL from the labels. Its radius is one
        // eighth of the arc radius, and a third of that becomes the needle width.
        int pSRadius = mRadius / 8;
        canvas.drawCircle(mCenterX, mCenterY, pSRadius, mPaint);
        mPaint.setStrokeWidth((float) (pSRadius / 3.0));

        //绘制当前速度指针
        mPaint.setColor(Color.parseColor("#fff47635"));
        float[] velocityPoint = getCoordinatePoint(mPLRadius, v);
        canvas.drawLine(velocityPoint[0], velocityPoint[1], mCenterX, mCenterY, mPaint);

        // The tail points 180° away from the needle.
        float[] fs = getCoordinatePoint(mPSRadius, v + 180);
        canvas.drawLine(mCenterX, mCenterY, fs[0], fs[1], mPaint);

        //用数码管显示当前数值,不足四位的高位显示为暗
        mPaint.setColor(Color.parseColor("#fff47635"));
        mPaint.setStrokeWidth(dp2px(1.5f));
        // Four digit slots sit at -1.5, -0.5, 0.5 and 1.5 × mNumTextOffset from the centre, and
        // leading unused slots get -1 (dim). For example 905 draws -1, 9, 0, 5.
        if (mVelocity >= 1000) {
            drawDigitalTube(canvas, mVelocity / 1000 % 10, (int) (-mNumTextOffset * 1.5));
            drawDigitalTube(canvas, mVelocity / 100 % 10, (int) (-mNumTextOffset * 0.5));
            drawDigitalTube(canvas, mVelocity / 10 % 10, (int) (mNumTextOffset * 0.5));
            drawDigitalTube(canvas, mVelocity % 10, (int) (mNumTextOffset * 1.5));
        } else if (mVelocity >= 100) {
            drawDigitalTube(canvas, -1, (int) (-mNumTextOffset * 1.5));
            drawDigitalTube(canvas, mVelocity / 100 % 10, (int) (-mNumTextOffset * 0.5));
            drawDigitalTube(canvas, mVelocity / 10 % 10, (int) (mNumTextOffset * 0.5));
            drawDigitalTube(canvas, mVelocity % 10, (int) (mNumTextOffset * 1.5));

        } else if (mVelocity >= 10) {
            drawDigitalTube(canvas, -1, (int) (-mNumTextOffset * 1.5));
            drawDigitalTube(canvas, -1, (int) (-mNumTextOffset * 0.5));
            drawDigitalTube(canvas, mVelocity / 10 % 10, (int) (mNumTextOffset * 0.5));
            drawDigitalTube(canvas, mVelocity % 10, (int) (mNumTextOffset * 1.5));
        } else {
            drawDigitalTube(canvas, -1, (int) (-mNumTextOffset * 1.5));
            drawDigitalTube(canvas, -1, (int) (-mNumTextOffset * 0.5));
            drawDigitalTube(canvas, -1, (int) (mNumTextOffset * 0.5));
            drawDigitalTube(canvas, mVelocity, (int) (mNumTextOffset * 1.5));
        }

        // Drawn 40dp above the bottom edge; fake bold is switched off again so the next draw's
        // labels stay plain.
        if (!TextUtils.isEmpty(mTitleText)) {
            mPaint.setColor(mTitleTextColor);
            mPaint.setTextSize(mTitleTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setFakeBoldText(true);
            mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mRectText);
            canvas.drawText(mTitleText, mCenterX, getHeight() - dp2px(40), mPaint);
            mPaint.setFakeBoldText(false);
        }
    }

    /**
     * 绘制一位七段数码管,value 为 -1 时全部显示为暗
     */
    private void drawDigitalTube(Canvas canvas, int value, int translationX) {
        // The digit's top sits at half the centre height, in the upper part of the gauge.
        float x = mCenterX + translationX;
        float y = mCenterY / 2;
        float mNumTextLen = this.mNumTextLen;

        // Horizontal segments run tempWidth to each side of x, vertical segments are one segment
        // length long, and gaps of 2dp separate them.
        int tempWidth = (int) (mNumTextLen / 2f);
        int height = (int) mNumTextLen;
        int mLineWidth = dp2px(2);
        int alph = 25;
        // Segments are drawn top, upper left, upper right, middle, lower left, lower right,
        // bottom. Each is dim (alpha 25) if the digit lacks it and full otherwise, so 1 lights
        // only the two right segments.
        mPaint.setAlpha(value == -1 || value == 1 || value == 4 ? alph : 255);
        canvas.drawLine(x - tempWidth, y, x + tempWidth, y, mPaint);
        mPaint.setAlpha(value == -1 || value == 1 || value == 2 || value == 3 || value == 7 ? alph : 255);
        canvas.drawLine(x - tempWidth - mLineWidth, y + mLineWidth, x - tempWidth - mLineWidth, y + mLineWidth + height, mPaint);
        mPaint.setAlpha(value == -1 || value == 5 || value == 6 ? alph : 255);
        canvas.drawLine(x + tempWidth + mLineWidth, y + mLineWidth, x + tempWidth + mLineWidth, y + mLineWidth + height, mPaint);
        mPaint.setAlpha(value == -1 || value == 0 || value == 1 || value == 7 ? alph : 255);
        canvas.drawLine(x - tempWidth, y + height + mLineWidth * 2, x + tempWidth, y + height + mLineWidth * 2, mPaint);
        mPaint.setAlpha(value == -1 || value == 1 || value == 3 || value == 4 || value == 5 || value == 7 || value == 9 ? alph : 255);
        canvas.drawLine(x - tempWidth - mLineWidth, y + height + mLineWidth * 3, x - tempWidth - mLineWidth, y + height * 2 + mLineWidth * 3, mPaint);
        mPaint.setAlpha(value == -1 || value == 2 ? alph : 255);
        canvas.drawLine(x + tempWidth + mLineWidth, y + height + mLineWidth * 3, x + tempWidth + mLineWidth, y + height * 2 + mLineWidth * 3, mPaint);
        mPaint.setAlpha(value == -1 || value == 1 || value == 4 || value == 7 ? alph : 255);
        canvas.drawLine(x - tempWidth, y + height * 2 + mLineWidth * 4, x + tempWidth, y + height * 2 + mLineWidth * 4, mPaint);
    }

    /**
     * Uses the system display metrics and truncates to whole pixels.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }


    /**
     * 获取圆上坐标,角度转弧度
     *
     * @param radius     半径
     * @param mDegreeNum 角度
     * @return 坐标点
     */
    public float[] getCoordinatePoint(int radius, float mDegreeNum) {
        // Returns the point at the given canvas angle, clockwise from 3 o'clock with y downward,
        // matching centre + radius × (cos, sin). At 150 the second branch uses 30°, giving x = cx
        // - 0.866r and y = cy + 0.5r. Angles past 360, such as 390, fall into the last branch and
        // act as 30.
        float[] point = new float[2];
        //将角度转换为弧度
        double arcDegreeNum = Math.toRadians(mDegreeNum);
        if (mDegreeNum < 90) {
            point[0] = (float) (mCenterX + Math.cos(arcDegreeNum) * radius);
            point[1] = (float) (mCenterY + Math.sin(arcDegreeNum) * radius);
        } else if (mDegreeNum == 90) {
            point[0] = mCenterX;
            point[1] = mCenterY + radius;
        } else if (mDegreeNum > 90 && mDegreeNum < 180) {
            arcDegreeNum = Math.PI * (180 - mDegreeNum) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcDegreeNum) * radius);
            point[1] = (float) (mCenterY + Math.sin(arcDegreeNum) * radius);
        } else if (mDegreeNum == 180) {
            point[0] = mCenterX - radius;
            point[1] = mCenterY;
        } else if (mDegreeNum > 180 && mDegreeNum < 270) {
            arcDegreeNum = Math.PI * (mDegreeNum - 180) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcDegreeNum) * radius);
            point[1] = (float) (mCenterY - Math.sin(arcDegreeNum) * radius);
        } else if (mDegreeNum == 270) {
            point[0] = mCenterX;
            point[1] = mCenterY - radius;
        } else {
            arcDegreeNum = Math.PI * (360 - mDegreeNum) / 180.0;
            point[0] = (float) (mCenterX + Math.cos(arcDegreeNum) * radius);
            point[1] = (float) (mCenterY - Math.sin(arcDegreeNum) * radius);
        }
        return point;
    }

    public void setMax(int max) {
        mMax = max;
        // Labels step by (max - min) / 9 in integer division: the default 1800 gives 0, 200, …,
        // 1800, while 1000 steps by 111 and ends at 999.
        mTexts = new String[mSection + 1];//含第0刻度
        for (int i = 0; i < mTexts.length; i++) {
            mTexts[i] = (mMin + (mMax - mMin) / mSection * i) + "";
        }
    }

    public int getVelocity() {
        return mVelocity;
    }

    public void setVelocity(int velocity) {
        // Equal, negative or above-max values change nothing. postInvalidate lets this be called
        // off the UI thread.
        if (mVelocity == velocity || velocity < 0 || velocity > mMax)
            return;
        mVelocity = velocity;
        postInvalidate();
    }
}
