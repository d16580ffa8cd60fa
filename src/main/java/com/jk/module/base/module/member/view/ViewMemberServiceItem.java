/*
 * A benefit row made of an icon, a title, an optional content line and an option text view, which
 * setArrowShow also hides or shows. The constructor inflates the children and applies the
 * MemberServiceItem XML attributes once. Later calls to the setters or to show() override those
 * values. show() switches background, text colors and icon tint together between a highlighted and
 * a greyed style, and it never changes visibility.
 */
package com.jk.module.base.module.member.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;

public class ViewMemberServiceItem extends ConstraintLayout {

    private final AppCompatTextView tv_title;
    private final AppCompatTextView tv_option;
    private final AppCompatTextView tv_content;
    private final AppCompatImageView icon;

    public ViewMemberServiceItem(@NonNull Context context) {
        this(context, null);
    }

    public ViewMemberServiceItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberServiceItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.member_view_service_item, this);

        icon = findViewById(R.id.icon);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_option = findViewById(R.id.tv_option);

        // Items created in code have no attributes, so this block is skipped and the children keep
        // the defaults from the item layout.
        if (attrs != null) {
            @SuppressLint("Recycle")
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MemberServiceItem);
            setIcon(array.getResourceId(R.styleable.MemberServiceItem_msi_icon, R.drawable.trans));
            // getString returns null when an attribute is missing. setTitle and setOptionText pass
            // the value through Common.doNullStr, and setContent treats null like empty and hides
            // the line.
            setTitle(array.getString(R.styleable.MemberServiceItem_msi_title));
            setContent(array.getString(R.styleable.MemberServiceItem_msi_content));
            setBackgroundResource(array.getResourceId(R.styleable.MemberServiceItem_msi_bg, R.drawable.yq_btn_r6_stroke_grey));
            setTitleTextColor(array.getColor(R.styleable.MemberServiceItem_msi_title_textColor, getResources().getColor(R.color.yq_text_999, null)));
            setContentTextColor(array.getColor(R.styleable.MemberServiceItem_msi_content_textColor, getResources().getColor(R.color.yq_text_ccc, null)));
            // The arrow is hidden unless the attribute says otherwise. Because it is the same
            // tv_option view that holds the option text, hiding it hides that text too.
            setArrowShow(array.getBoolean(R.styleable.MemberServiceItem_msi_show_arrow, false));
            setOptionText(array.getString(R.styleable.MemberServiceItem_msi_option_text));
            setOptionTextColor(array.getColor(R.styleable.MemberServiceItem_msi_option_textColor, getResources().getColor(R.color.yq_text_ccc, null)));
            // Recycling here returns the TypedArray once all attributes are read, which is why the
            // Recycle lint warning is suppressed above.
            array.recycle();
        }
    }

    public void setIcon(int res) {
        icon.setImageResource(res);
    }

    public void setTitle(String title) {
        tv_title.setText(Common.doNullStr(title));
    }

    public void setTitleTextColor(int color) {
        tv_title.setTextColor(color);
    }

    /**
     * Null or empty content hides the line with GONE rather than leaving a blank gap, so the row
     * shrinks to the title.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            tv_content.setText("");
            tv_content.setVisibility(GONE);
        } else {
            tv_content.setText(content);
            tv_content.setVisibility(VISIBLE);
        }
    }

    public void setContentTextColor(int color) {
        tv_content.setTextColor(color);
    }

    public void setArrowShow(boolean show) {
        tv_option.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * This overwrites the colors and background set from XML attributes. Calling show(false) and
     * then show(true) restores the built-in gold style, not the attribute values. Clearing the
     * tint on true brings back the icon's own colors, while false tints it with the divider color.
     */
    public void show(boolean show) {
        if (show) {
            setBackgroundResource(R.drawable.yq_btn_r6_stroke_gold);
            setTitleTextColor(getResources().getColor(R.color.yq_text_333, null));
            setContentTextColor(getResources().getColor(R.color.yq_text_aaa, null));
            icon.setImageTintList(null);
        } else {
            setBackgroundResource(R.drawable.yq_btn_r6_stroke_grey);
            setTitleTextColor(getResources().getColor(R.color.yq_divider, null));
            setContentTextColor(getResources().getColor(R.color.yq_divider, null));
            icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yq_divider, null)));
        }
    }

    public void setOptionText(String option) {
        tv_option.setText(Common.doNullStr(option));
    }

    public void setOptionTextColor(int color) {
        tv_option.setTextColor(color);
    }

    /**
     * Gives direct access to the option view; ViewMemberService reads its text to decide whether a
     * click should do anything.
     */
    public AppCompatTextView getTvOption() {
        return tv_option;
    }
}
