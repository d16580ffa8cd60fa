/*
 * A two-option payment selector that keeps one boolean choice and shows it by tinting two check
 * images. Tapping the vbl_pay_weixin or vbl_pay_alipay label calls setUsePayType, which stores the
 * flag and recolours both checks. The first choice comes from the comm_type XML attribute, and the
 * selected tint from comm_color. Other code reads the choice through isUseWxPay.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;

public class ViewPayType extends ConstraintLayout {
    /**
     * True while the vbl_pay_weixin option is selected. It changes only in setUsePayType.
     */
    private boolean isUseWxPay;

    private final AppCompatImageView img_check_wx;
    private final AppCompatImageView img_check_zfb;

    /**
     * Tint for the selected check. It comes from comm_color and falls back to yq_colorGold.
     */
    private final int ColorPress;

    public ViewPayType(Context context) {
        this(context, null);
    }

    public ViewPayType(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPayType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.member_view_pay_type, this);
        AppCompatTextView vbl_pay_weixin = findViewById(R.id.vbl_pay_weixin);
        AppCompatTextView vbl_pay_alipay = findViewById(R.id.vbl_pay_alipay);
        img_check_wx = findViewById(R.id.img_check_wx);
        img_check_zfb = findViewById(R.id.img_check_zfb);

        vbl_pay_weixin.setOnClickListener(v -> setUsePayType(true));
        vbl_pay_alipay.setOnClickListener(v -> setUsePayType(false));

        // comm_type 0, which is also the default, selects the weixin option, and any other value
        // selects the alipay option. ColorPress is assigned before setUsePayType in both branches
        // because setUsePayType reads it.
        if (attrs != null) {
            TypedArray ab = getContext().obtainStyledAttributes(attrs, R.styleable.Common);
            int type = ab.getInteger(R.styleable.Common_comm_type, 0);
            ColorPress = ab.getColor(R.styleable.Common_comm_color, getResources().getColor(R.color.yq_colorGold, null));
            setUsePayType(type == 0);
            // Recycled only after every attribute has been read from it.
            ab.recycle();
        } else {
            ColorPress = getResources().getColor(R.color.yq_colorGold, null);
            setUsePayType(true);
        }
    }

    public void setUsePayType(boolean isUseWxPay) {
        this.isUseWxPay = isUseWxPay;
        // Both images are retinted on every call, so exactly one of them shows ColorPress and the
        // other shows yq_divider.
        if (isUseWxPay) {
            img_check_wx.setImageTintList(ColorStateList.valueOf(ColorPress));
            img_check_zfb.setImageTintList(AppCompatResources.getColorStateList(getContext(), R.color.yq_divider));
        } else {
            img_check_zfb.setImageTintList(ColorStateList.valueOf(ColorPress));
            img_check_wx.setImageTintList(AppCompatResources.getColorStateList(getContext(), R.color.yq_divider));
        }
    }

    public boolean isUseWxPay() {
        return isUseWxPay;
    }


}
