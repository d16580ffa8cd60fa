/*
 * Bottom payment bar showing a price, an original-price line, an optional tip and a pay button.
 * set derives the shown price from a commodity and an optional coupon. setMoney and setBtnText let
 * callers override the texts directly.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;

import jk.together.R;

public class ViewMemberBottomPay extends FrameLayout {
    private TextView tv_money;
    private TextView tv_money_origin;
    private AppCompatTextView tv_pay_tips;
    private AppCompatButton btn_pay;
    private OnClickListener onClickListener;

    /**
     * Stores the listener instead of attaching it to the frame, so only taps on btn_pay reach it,
     * with btn_pay passed as the clicked view.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ViewMemberBottomPay(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberBottomPay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberBottomPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.member_view_bottom_pay, this);
        btn_pay = findViewById(R.id.btn_pay);
        tv_money = findViewById(R.id.tv_money);
        tv_money_origin = findViewById(R.id.tv_money_origin);
        tv_pay_tips = findViewById(R.id.tv_pay_tips);
        // The listener is read at tap time, so setOnClickListener must be called before the first
        // tap.
        btn_pay.setOnClickListener(v -> onClickListener.onClick(btn_pay));
    }

    public void set(BeanCommodity beanCommodity, BeanCoupon couponBean) {
        if (null == couponBean) {
            tv_money.setText(Common.double2Money(beanCommodity.getMoney_()));
        } else {
            tv_money.setText(Common.double2Money(beanCommodity.getMoney_() - couponBean.getMoney_()));
        }
        // Parsed as HTML so the original price inside <s> is drawn struck through after the
        // effective-time text.
        tv_money_origin.setText(Html.fromHtml("/" + beanCommodity.getEffectiveTime_str() + "   <s>原价" + Common.double2Money(beanCommodity.getOriginal_money_()) + "元</s>"));
        // Commodities with id 2 or 3 show the tip, and any other id hides it.
        if (beanCommodity.getId_() == 2 || beanCommodity.getId_() == 3) {
            showPopupTips("不过包退");
        } else {
            showPopupTips(null);
        }
    }

    public void setBtnText(String text) {
        btn_pay.setText(text);
    }

    public void setMoney(double money, String moneyOriginStr) {
        tv_money.setText(Common.double2Money(money));
        tv_money_origin.setText(moneyOriginStr);
    }

    public void showPopupTips(String tips) {
        // Null or empty tips clear the text and hide the view.
        if (TextUtils.isEmpty(tips)) {
            tv_pay_tips.setText("");
            tv_pay_tips.setVisibility(GONE);
        } else {
            tv_pay_tips.setText(tips);
            tv_pay_tips.setVisibility(VISIBLE);
        }
    }
}
