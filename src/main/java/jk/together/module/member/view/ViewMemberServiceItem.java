/*
 * Compound row that inflates its own layout into itself, then applies the styled attributes
 * through the same public setters that code uses, so XML and code share one path. init runs from
 * every constructor, so the four child views are bound before any setter can be reached. With a
 * null AttributeSet the TypedArray only yields the fallback values passed below. show(boolean)
 * later restyles the background, text colors and icon tint for an open or closed state,
 * overwriting whatever colors the attributes set.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.Common;

import jk.together.R;

public class ViewMemberServiceItem extends RelativeLayout {

    private AppCompatImageView icon;
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_option;
    private AppCompatTextView tv_content;

    public ViewMemberServiceItem(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberServiceItem(Context context, AttributeSet set) {
        super(context, set);
        init(set);
    }

    public ViewMemberServiceItem(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(set);
    }

    private void init(AttributeSet set) {
        View.inflate(getContext(), R.layout.member_view_service_item, this);
        icon = findViewById(R.id.icon);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_option = findViewById(R.id.tv_option);

        // Indices into R.styleable.MemberServiceItem
        TypedArray array = getContext().obtainStyledAttributes(set, R.styleable.MemberServiceItem);
        // Each lookup passes a fallback, so an omitted attribute still gives a transparent icon, a
        // grey stroked background, grey texts and a hidden option view.
        setIcon(array.getResourceId(3, R.drawable.trans));
        setTitle(array.getString(7));
        setContent(array.getString(1));
        setBackgroundResource(array.getResourceId(0, R.drawable.yq_btn_r6_stroke_grey));
        setTitleTextColor(array.getColor(8, getResources().getColor(R.color.yq_text_999)));
        setContentTextColor(array.getColor(2, getResources().getColor(R.color.yq_text_ccc)));
        setArrowShow(array.getBoolean(6, false));
        setOptionText(array.getString(4));
        setOptionTextColor(array.getColor(5, getResources().getColor(R.color.yq_text_ccc)));
        // The TypedArray must be recycled after the last read, so every getter above has to stay
        // before this line.
        array.recycle();

    }

    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    public void setTitle(String title) {
        this.tv_title.setText(Common.doNullStr(title));
    }

    public void setTitleTextColor(int color) {
        this.tv_title.setTextColor(color);
    }

    public void setContent(String content) {
        // Empty or null content collapses the line with GONE so it takes no layout space. The text
        // is cleared so an old value cannot reappear if the line is shown again.
        if (TextUtils.isEmpty(content)) {
            tv_content.setText("");
            tv_content.setVisibility(GONE);
        } else {
            tv_content.setText(content);
            tv_content.setVisibility(VISIBLE);
        }
    }

    public void setContentTextColor(int color) {
        this.tv_content.setTextColor(color);
    }

    public void setArrowShow(boolean show) {
        // The option text view also serves as the arrow, so hiding the arrow hides any option text
        // with it.
        this.tv_option.setVisibility(show ? VISIBLE : GONE);
    }

    public void show(boolean isOpen) {
        if (isOpen) {
            setBackgroundResource(R.drawable.yq_btn_r6_stroke_gold);
            setTitleTextColor(getResources().getColor(R.color.yq_text_333));
            setContentTextColor(getResources().getColor(R.color.yq_text_aaa));
            // A null tint list removes the divider-colored tint set by the closed branch,
            // restoring the icon's own colors.
            icon.setImageTintList(null);
        } else {
            setBackgroundResource(R.drawable.yq_btn_r6_stroke_grey);
            setTitleTextColor(getResources().getColor(R.color.yq_divider));
            setContentTextColor(getResources().getColor(R.color.yq_divider));
            icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yq_divider)));
        }
    }

    public void setOptionText(String optionText) {
        this.tv_option.setText(Common.doNullStr(optionText));
    }

    public void setOptionTextColor(int color) {
        this.tv_option.setTextColor(color);
    }

    public AppCompatTextView getTvOption() {
        return tv_option;
    }
}
