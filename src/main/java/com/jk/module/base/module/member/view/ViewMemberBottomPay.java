/*
 * Bottom payment bar showing the amount to pay, the validity period with a struck-through original
 * price, an optional tip badge and a pay button. set works out the displayed amount from a
 * commodity and an optional coupon, while setMoney and setBtnText overwrite parts directly.
 * Pay-button clicks go to the listener stored by setOnClickListener, with the button passed as the
 * clicked view.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.model.EnumFlavor;

public class ViewMemberBottomPay extends FrameLayout {

    private OnClickListener onClickListener;

    private final AppCompatButton btn_pay;
    private final TextView tv_money;
    private final TextView tv_money_origin;
    private final AppCompatTextView tv_pay_tips;

    /**
     * Overridden to only store the listener, so clicks on the bar itself do not reach it; only the
     * pay button forwards to it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public ViewMemberBottomPay(Context context) {
        this(context, null);
    }

    public ViewMemberBottomPay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberBottomPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.member_view_bottom_pay, this);
        btn_pay = findViewById(R.id.btn_pay);
        tv_money = findViewById(R.id.tv_money);
        tv_money_origin = findViewById(R.id.tv_money_origin);
        tv_pay_tips = findViewById(R.id.tv_pay_tips);
        // The listener field is read at click time, so setOnClickListener can be called after
        // construction.
        btn_pay.setOnClickListener(v -> onClickListener.onClick(btn_pay));
    }

    /**
     * commodity must be non-null; with a coupon the shown amount is the difference, e.g. 68.0 with
     * a 10.0 coupon shows double2Money(58.0).
     */
    public void set(BeanCommodity commodity, BeanCoupon beanCoupon) {
        if (beanCoupon == null) {
            tv_money.setText(Common.double2Money(commodity.getMoney_()));
        } else
            tv_money.setText(Common.double2Money(commodity.getMoney_() - beanCoupon.getMoney_()));
        // The <s> tag makes Html.fromHtml strike through the original price that follows the "/"
        // and the validity text.
        tv_money_origin.setText(Html.fromHtml("/" + commodity.getEffectiveTime_str() + "   <s>原价" + Common.double2Money(commodity.getOriginal_money_()) + "元</s>"));
        // Only commodities with id 2 or 3 get a tip, whose wording depends on the flavor; every
        // other id hides the tip.
        if (commodity.getId_() == 2 || commodity.getId_() == 3)
            showPopupTips(EnumFlavor.isHuawei() ? "不过补偿" : "不过包退");
        else showPopupTips(null);
    }

    public void setBtnText(String text) {
        btn_pay.setText(text);
    }

    /**
     * Unlike set, originalPrice is shown as plain text with no HTML formatting.
     */
    public void setMoney(double money, String originalPrice) {
        tv_money.setText(Common.double2Money(money));
        tv_money_origin.setText(originalPrice);
    }

    public void showPopupTips(String tips) {
        // Null or empty text clears the badge and sets it to GONE so it takes no space in the bar.
        if (TextUtils.isEmpty(tips)) {
            tv_pay_tips.setText("");
            tv_pay_tips.setVisibility(View.GONE);
        } else {
            tv_pay_tips.setText(tips);
            tv_pay_tips.setVisibility(View.VISIBLE);
        }
    }
}
