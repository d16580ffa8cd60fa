/*
 * Draws a random numeric code as a Bitmap and remembers it for later comparison. One shared
 * instance comes from getInstance; its setters change the settings for every later user and return
 * the instance for chaining. create makes a fresh code, then paints the background, each character
 * with its own random colour, boldness, slant and position, and last the random noise lines.
 * getCode returns the code behind the latest create call, or null before the first.
 */
package com.jk.module.library.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码
 * - create() 生成新的验证码并画成图片，getCode() 返回最近一次生成的验证码
 */
public class Captcha {

    public enum TYPE {
        NUMBER      //纯数字
    }

    private static final String NUMBERS = "0123456789";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Captcha mCaptcha;

    private final Random mRandom = new Random();

    private TYPE mType = TYPE.NUMBER;
    private int mWidth = 200, mHeight = 80;
    private int mBackgroundColor = Color.WHITE;
    private int mLength = 4;
    private int mLineNumber = 8;
    private int mFontSize = 50;
    /**
     * With the defaults and a width of 200, four characters start between 20 and 156 pixels from
     * the left edge and sit on baselines from 45 to 59.
     */
    private int mBasePaddingLeft = 20, mRangePaddingLeft = 20, mBasePaddingTop = 45, mRangePaddingTop = 15;

    private String mCode;

    public static Captcha getInstance() {
        if (mCaptcha == null) {
            mCaptcha = new Captcha();
        }
        return mCaptcha;
    }

    public Captcha setType(TYPE type) {
        mType = type;
        return this;
    }

    public Captcha setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public Captcha setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public Captcha setLength(int length) {
        mLength = length;
        return this;
    }

    public Captcha setLineNumber(int lineNumber) {
        mLineNumber = lineNumber;
        return this;
    }

    public Captcha setFontSize(int fontSize) {
        mFontSize = fontSize;
        return this;
    }

    /**
     * Each character starts basePaddingLeft plus a random part of rangePaddingLeft after the one
     * before it; its baseline lies at basePaddingTop plus a random part of rangePaddingTop.
     */
    public Captcha setFontPadding(int basePaddingLeft, int rangePaddingLeft, int basePaddingTop, int rangePaddingTop) {
        mBasePaddingLeft = basePaddingLeft;
        mRangePaddingLeft = rangePaddingLeft;
        mBasePaddingTop = basePaddingTop;
        mRangePaddingTop = rangePaddingTop;
        return this;
    }

    public Bitmap create() {
        mCode = createCode();
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBackgroundColor);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mFontSize);
        int paddingLeft = 0;
        for (int i = 0; i < mCode.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(mRandom.nextBoolean());
            // The slant runs from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX((mRandom.nextInt(11) - 5) / 10f);
            // paddingLeft accumulates, so each character is placed relative to the one before.
            // Random.nextInt needs a positive bound, so both range values must be above zero.
            paddingLeft += mBasePaddingLeft + mRandom.nextInt(mRangePaddingLeft);
            int paddingTop = mBasePaddingTop + mRandom.nextInt(mRangePaddingTop);
            canvas.drawText(String.valueOf(mCode.charAt(i)), paddingLeft, paddingTop, paint);
        }

        //干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < mLineNumber; i++) {
            paint.setColor(randomColor());
            // The lines are drawn after the characters, so they can cross over them anywhere in
            // the picture.
            canvas.drawLine(mRandom.nextInt(mWidth), mRandom.nextInt(mHeight),
                    mRandom.nextInt(mWidth), mRandom.nextInt(mHeight), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return mCode;
    }

    private String createCode() {
        String chars = NUMBERS;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mLength; i++) {
            // Digits may repeat, since each is drawn independently from all ten.
            builder.append(chars.charAt(mRandom.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /**
     * Dark colours only, so the code stays readable on a light background.
     */
    private int randomColor() {
        // Each channel stays between 0 and 149.
        return Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150));
    }
}
