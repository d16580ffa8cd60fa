/*
 * Confirmation dialog for leaving payment that offers three choices: close the dialog, leave, or
 * keep paying. Each choice is reported to a single listener as code 0, 1 or 2. setMoney builds the
 * pay-button text and the tip text from the commodity price, minus an optional coupon.
 */
package com.jk.module.base.module.member;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.base.module.member.view.ViewPayType;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;

public class OpenVipQuitTipDialog extends Dialog {

    /**
     * Looked up in the constructor right after setContentView, so the setters work before show().
     */
    private final AppCompatButton btnPay;
    private final ViewPayType mViewPayType;
    private final TextView tv_pay_tips;

    public OpenVipQuitTipDialog(Context context) {
        super(context, R.style.PLAppDialog_TransBg);

        setContentView(R.layout.member_openvip_quit_tips);

        btnPay = findViewById(R.id.btn_pay);
        mViewPayType = findViewById(R.id.mViewPayType);
        tv_pay_tips = findViewById(R.id.tv_pay_tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click handlers call the listener without a null check, so setOnClickTypeListener
        // must be called before the dialog can be clicked.
        findViewById(R.id.btn_close).setOnClickListener(v -> onClickTypeListener.OnClick(0));
        findViewById(R.id.btn_finish).setOnClickListener(v -> onClickTypeListener.OnClick(1));
        btnPay.setOnClickListener(v -> onClickTypeListener.OnClick(2));
    }

    private OnClickTypeListener onClickTypeListener;
    public void setOnClickTypeListener(OnClickTypeListener listener) {
        onClickTypeListener = listener;
    }

    public boolean isUseWxPay() {
        return mViewPayType.isUseWxPay();
    }

    public void setBtnPayText(String text) {
        btnPay.setText(text);
    }

    public void setPayTipsText(String text) {
        tv_pay_tips.setText(text);
    }

    public void setUsePayType(boolean usePayType) {
        mViewPayType.setUsePayType(usePayType);
    }

    public void setMoney(BeanCommodity beanCommodity, BeanCoupon beanCoupon) {

        String money2;

        // The price is the commodity money minus the coupon money, not clamped at zero; for
        // example, 68.0 with a 20.0 coupon formats 48.0.
        if(beanCoupon == null) {
            money2 = Common.double2Money(beanCommodity.getMoney_());
        } else {
            money2 = Common.double2Money(beanCommodity.getMoney_() - beanCoupon.getMoney_());
        }

        String btnPayText = "";
        String payTipsText = "";
        // Only commodity ids 1, 2 and 3 get text; any other id sets both views to empty strings,
        // replacing earlier text.
        if(beanCommodity.getId_() == 1) {
            btnPayText = money2 + "元立即开通";
            payTipsText = "超实惠";
        } else if(beanCommodity.getId_() == 2) {
            btnPayText = money2 + "元超值开通";
            payTipsText = "考不过全额退款";
        } else if(beanCommodity.getId_() == 3) {
            btnPayText = money2 + "元开通永久";
            payTipsText = "考不过全额退款";
        }

        setBtnPayText(btnPayText);
        setPayTipsText(payTipsText);
    }

    /**
     * Codes follow the order of the listeners in onCreate: close button 0, finish button 1, pay
     * button 2.
     */
    public interface OnClickTypeListener {
        /**
         *
         * @param showType  0 : 关闭弹窗<br>1 : 跳出应用<br>2 : 继续支付
         */
        void OnClick(int showType);
    }
}
