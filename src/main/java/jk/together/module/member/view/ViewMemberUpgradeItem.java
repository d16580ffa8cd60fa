/*
 * Selectable upgrade option card whose text comes from setData and whose look switches between a
 * selected and an unselected style in setCheck. setData keeps the raw amount and description in
 * fields, so a caller holding the chosen card can read them back through the getters instead of
 * parsing the displayed text. Until setCheck is first called, the card keeps whatever styling its
 * inflated layout declares.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import com.jk.module.library.common.utils.Common;

import jk.together.R;

public class ViewMemberUpgradeItem extends ConstraintLayout {
    private View view_bg;
    private AppCompatImageView line_v;
    private AppCompatImageView img_check;
    private TextView tv_title;
    private TextView tv_money;
    private TextView tv_money_unit;
    private TextView tv_desc;
    /**
     * Raw amount, kept alongside the formatted text shown in tv_money.
     */
    private double money;
    private String desc;

    public ViewMemberUpgradeItem(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberUpgradeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberUpgradeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.member_view_upgrade_item, this);
        view_bg = findViewById(R.id.view_bg);
        line_v = findViewById(R.id.line_v);
        img_check = findViewById(R.id.img_check);
        tv_title = findViewById(R.id.tv_title);
        tv_money = findViewById(R.id.tv_money);
        tv_money_unit = findViewById(R.id.tv_money_unit);
        tv_desc = findViewById(R.id.tv_desc);
    }

    /**
     * The title and description are shown as given; only the amount goes through
     * Common.double2Money before display.
     */
    public void setData(String title, String desc, double money) {
        this.money = money;
        this.desc = desc;
        tv_title.setText(title);
        tv_desc.setText(desc);
        tv_money.setText(Common.double2Money(money));
    }

    public double getMoney() {
        return money;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Both branches set the same six properties, so repeated calls in any order leave a consistent
     * look. Selected means the pressed coupon background, a red amount and unit, and gold tints.
     * Unselected means the normal background, grey texts and divider-colored tints.
     */
    public void setCheck(boolean check) {
        if (check) {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_pre);
            tv_money.setTextColor(getContext().getResources().getColor(R.color.material_red));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.material_red));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_333));
            // AppCompatResources and ImageViewCompat apply the tint list on older API levels too,
            // where ImageView has no built-in image tint.
            ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_colorGold);
            ImageViewCompat.setImageTintList(line_v, colorStateList);
            ImageViewCompat.setImageTintList(img_check, colorStateList);
        } else {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_nor);
            tv_money.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_divider);
            ImageViewCompat.setImageTintList(line_v, colorStateList);
            ImageViewCompat.setImageTintList(img_check, colorStateList);
        }
    }
}
