/*
 * Payment row holder that links an amount picker, a coupon picker and a bottom pay bar. Picking an
 * amount rechecks coupons against that amount's money and refreshes the bar. Picking a coupon
 * refreshes the bar with the current amount. It also tracks WeChat versus Alipay. The adapter
 * reads the final choice through the getters when the bar is tapped.
 */
package jk.together.module.video.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;

import jk.together.R;
import jk.together.module.member.view.ViewMemberBottomPay;
import jk.together.module.member.view.ViewMemberCoupon;
import jk.together.module.member.view.ViewMemberMoney;

/**
 * 视频支付
 */
public class ViewHolderVideoPay extends RecyclerView.ViewHolder {

    private final ViewMemberMoney mViewMemberMoney;
    private final ViewMemberCoupon mViewMemberCoupon;
    private final ViewMemberBottomPay mViewMemberBottomPay;

    private final AppCompatTextView vbl_pay_weixin;
    private final AppCompatTextView vbl_pay_alipay;

    /**
     * WeChat is the default until the Alipay option is tapped.
     */
    private boolean isUseWxPay = true;

    public ViewHolderVideoPay(View view) {
        super(view);
        this.mViewMemberMoney = view.findViewById(R.id.mViewMemberMoney);
        this.mViewMemberCoupon = view.findViewById(R.id.mViewMemberCoupon);
        this.mViewMemberBottomPay = view.findViewById(R.id.mViewMemberBottomPay);

        this.vbl_pay_weixin = view.findViewById(R.id.vbl_pay_weixin);
        this.vbl_pay_alipay = view.findViewById(R.id.vbl_pay_alipay);

        //初始化
        mViewMemberMoney.setOnClickMoneyListener(beanCommodity -> {
            // The coupon check is updated first so the bar receives the coupon that fits the newly
            // chosen amount.
            mViewMemberCoupon.setCheck(beanCommodity.getMoney_());
            mViewMemberBottomPay.set(beanCommodity, mViewMemberCoupon.getBeanCoupon());
        });
        mViewMemberCoupon.setOnClickCouponListener(beanCoupon -> {
            // A coupon change keeps whichever commodity the money view currently holds.
            mViewMemberBottomPay.set(mViewMemberMoney.getCurrBeanCommodity(), mViewMemberCoupon.getBeanCoupon());
        });

        //获取金额的数据
        mViewMemberMoney.getData();

        vbl_pay_weixin.setOnClickListener(v -> setUsePayType(true));
        vbl_pay_alipay.setOnClickListener(v -> setUsePayType(false));
    }

    /*==============================================================================================
     *
     * 用于开始支付的引用
     *
     *==============================================================================================*/
    public ViewMemberBottomPay getBottomPay() {
        // The adapter attaches the pay click handler to this bar.
        return mViewMemberBottomPay;
    }

    public boolean isUseWxPay() {
        return isUseWxPay;
    }

    public BeanCommodity getBeanCommodity() {
        // Each getter reads the picker's live value rather than a cached copy.
        return mViewMemberMoney.getCurrBeanCommodity();
    }

    public BeanCoupon getBeanCoupon() {
        return mViewMemberCoupon.getBeanCoupon();
    }

    //设置支付的类别
    private void setUsePayType(boolean useWxPay) {
        // The two options act as a radio pair: the selected one gets the ic_choice_pre end
        // drawable and the other gets ic_choice_nor.
        this.isUseWxPay = useWxPay;
        if (useWxPay) {
            vbl_pay_weixin.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_wx, 0, R.mipmap.ic_choice_pre, 0);
            vbl_pay_alipay.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_zfb, 0, R.mipmap.ic_choice_nor, 0);
        } else {
            vbl_pay_weixin.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_wx, 0, R.mipmap.ic_choice_nor, 0);
            vbl_pay_alipay.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_zfb, 0, R.mipmap.ic_choice_pre, 0);
        }
    }


}
