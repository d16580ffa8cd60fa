/*
 * Builds styled TextView text by chaining calls: setText starts a builder with its first piece,
 * each append adds another, and textColor, bold and onclick put a span over the piece added last.
 * into then shows the whole text, and turns on link handling only if some piece was made
 * clickable.
 */
package com.jk.module.library.common.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 富文本拼接：setText/append 添加一段文字，其后的 textColor、bold、onclick 作用于最后添加的那段
 */
public class SpannableWrap {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset where the last appended piece begins; style spans run from here to the current end of
     * the builder.
     */
    private int start;
    /**
     * Set by onclick so that into knows to install the movement method that ClickableSpan needs.
     */
    private boolean clickable;

    private SpannableWrap() {
    }

    public static SpannableWrap setText(String text) {
        return new SpannableWrap().append(text);
    }

    public SpannableWrap append(String text) {
        // Example: setText("Read ") then append("terms") gives start 5, so a following style
        // covers offsets 5 to 10.
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpannableWrap textColor(int color) {
        // EXCLUSIVE_EXCLUSIVE keeps later appended text from growing into the span; calling
        // several style methods on one piece stacks their spans.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableWrap bold() {
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * @param isUnderline 是否显示下划线
     */
    public SpannableWrap onclick(View.OnClickListener listener, boolean isUnderline) {
        clickable = true;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(isUnderline);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void into(TextView textView) {
        if (clickable) {
            // Without LinkMovementMethod, taps never reach a ClickableSpan; the transparent
            // highlight hides the pressed background.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        textView.setText(builder);
    }
}
