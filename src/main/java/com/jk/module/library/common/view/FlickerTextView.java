/*
 * Text view that alternates between two styled versions of its text to flash a keyword. Either
 * two-part setText stores both versions and sets start. run then flips flag every 500 ms and calls
 * postInvalidate, so the caller must execute it on a background thread since it sleeps. onDraw
 * shows the version for the current flag, and detaching from the window clears start to end the
 * loop.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;

/**
 * Description：闪烁效果
 */

public class FlickerTextView extends AppCompatTextView implements Runnable {

    /**
     * Keyword colours for the two states, white and red by default.
     */
    private int color1;
    private int color2;
    private Spanned mFlickerText;
    private Spanned nFlickerText;
    /**
     * Read in onDraw: true shows mFlickerText, false shows nFlickerText.
     */
    private boolean flag = false;
    /**
     * Loop condition for run; if run is called before either two-part setText, it returns at once.
     */
    private boolean start = false;

    public FlickerTextView(Context context) {
        super(context);
        init();
    }

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        color1 = getResources().getColor(R.color.colorWhite);
        color2 = getResources().getColor(R.color.colorRed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flag) {
            setText(mFlickerText);
        } else {
            setText(nFlickerText);
        }
    }

    /**
     * Takes colour resource ids, not colour values, and only affects texts set afterwards through
     * setText(String, String).
     */
    public void setTextColor(int resource1, int resource2) {
        color1 = getResources().getColor(resource1);
        color2 = getResources().getColor(resource2);
    }

    public void setText(String text, String flickerText) {
        setText(text);
        // Both versions highlight the same keyword, one in color1 and the other in color2.
        mFlickerText = Common.getKeywordsSpanned(text, flickerText, color1, true);
        nFlickerText = Common.getKeywordsSpanned(text, flickerText, color2, true);
        start = true;
    }

    public void setText(String text, Spanned mSpanText, Spanned nSpanText) {
        setText(text);
        mFlickerText = mSpanText;
        nFlickerText = nSpanText;
        start = true;
    }

    public void setTextSize(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void run() {
        while (start) {
            synchronized (this) {
                try {
                    flag = !flag;
                    // postInvalidate can be called off the UI thread, so each flip reaches onDraw
                    // on the UI thread.
                    postInvalidate();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing start lets the loop end after its current sleep.
        start = false;
        super.onDetachedFromWindow();
    }

}
