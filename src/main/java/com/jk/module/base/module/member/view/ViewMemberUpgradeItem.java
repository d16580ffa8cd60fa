/*
 * A selectable price card for an upgrade choice. setData fills in the title, description and
 * formatted amount, and keeps the raw amount and description for the getters. setCheck switches
 * the card between its selected and unselected look. The card keeps no selection state and handles
 * no clicks, so the caller tracks which card is chosen and calls setCheck on each card.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;

public class ViewMemberUpgradeItem extends ConstraintLayout {
    private final TextView tv_title;
    private final TextView tv_money;
    private final TextView tv_money_unit;
    private final TextView tv_desc;
    private final View view_bg;
    private final AppCompatImageView line_v;
    private final AppCompatImageView img_check;

    /**
     * Both are only set by setData; before that call, getMoney returns 0.0 and getDesc returns
     * null.
     */
    private double money;
    private String desc;

    public ViewMemberUpgradeItem(@NonNull Context context) {
        this(context, null);
    }

    public ViewMemberUpgradeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberUpgradeItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.member_view_upgrade_item, this);
        view_bg = findViewById(R.id.view_bg);
        line_v = findViewById(R.id.line_v);
        img_check = findViewById(R.id.img_check);
        tv_title = findViewById(R.id.tv_title);
        tv_money = findViewById(R.id.tv_money);
        tv_money_unit = findViewById(R.id.tv_money_unit);
        tv_desc = findViewById(R.id.tv_desc);
    }

    public void setData(String title, String desc, double money) {
        this.money = money;
        this.desc = desc;
        tv_title.setText(title);
        tv_desc.setText(desc);
        // The view shows the Common.double2Money text, while getMoney returns the stored double,
        // so callers never have to parse the displayed string.
        tv_money.setText(Common.double2Money(money));
    }

    public double getMoney() {
        return money;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Both branches set the same background, three text colors and two tints, so switching back
     * and forth fully reverses each change. Checked uses red amount text and a gold tint on the
     * divider line and check mark. Unchecked uses grey text and the divider color.
     */
    public void setCheck(boolean check) {
        if (check) {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_pre);
            tv_money.setTextColor(getContext().getResources().getColor(R.color.material_red, null));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.material_red, null));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_333, null));

            ColorStateList checkColor = AppCompatResources.getColorStateList(getContext(), R.color.yq_colorGold);
            ImageViewCompat.setImageTintList(line_v, checkColor);
            ImageViewCompat.setImageTintList(img_check, checkColor);
        } else {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_nor);
            tv_money.setTextColor(getContext().getResources().getColor(R.color.yq_text_666, null));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.yq_text_666, null));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_666, null));

            ColorStateList checkColor = AppCompatResources.getColorStateList(getContext(), R.color.yq_divider);

            ImageViewCompat.setImageTintList(line_v, checkColor);
            ImageViewCompat.setImageTintList(img_check, checkColor);
        }
    }
}
