/*
 * Shows a dialog with close, finish and pay buttons, each of which reports a code (0, 1 or 2) to a
 * single OnClickTypeListener. Two pay-method rows toggle which one shows the selected check icon
 * and store the choice for callers to read through isUseWxPay. setMoney builds the pay-button text
 * and the tips line from the commodity price, less the coupon amount when one is given, and from
 * the commodity id.
 */
package jk.together.module.member;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;

import jk.together.R;

public class OpenVipQuitTipDialog extends Dialog {
    private final AppCompatButton btnPay;
    private final AppCompatTextView vbl_pay_weixin, vbl_pay_alipay;
    /**
     * Starts as false, but the rows show whatever icons the layout defines until setUsePayType is
     * first called.
     */
    private boolean isUseWxPay = false;
    private final TextView tv_pay_tips;
    private OnClickTypeListener onClickTypeListener;

    /**
     * The button listeners are attached here, so setOnClickTypeListener must be called before any
     * button can be tapped.
     */
    public OpenVipQuitTipDialog(final Context context) {
        super(context, R.style.AppDialog_TransBg);

        setContentView(R.layout.member_openvip_quit_tips);

        btnPay = (AppCompatButton) findViewById(R.id.btn_pay);
        vbl_pay_weixin = (AppCompatTextView) findViewById(R.id.vbl_pay_weixin);
        vbl_pay_alipay = (AppCompatTextView) findViewById(R.id.vbl_pay_alipay);
        tv_pay_tips = (TextView) findViewById(R.id.tv_pay_tips);

        /* 关闭按钮 */
        findViewById(R.id.btn_close).setOnClickListener((view)->{
            // Codes sent to the listener: 0 for close, 1 for finish, 2 for pay.
            onClickTypeListener.OnClick(0);
        });

        findViewById(R.id.btn_finish).setOnClickListener((view)->{
            onClickTypeListener.OnClick(1);
        });

        btnPay.setOnClickListener((view)->{onClickTypeListener.OnClick(2);});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * 选择支付方式
         */
        vbl_pay_weixin.setOnClickListener((view)->{
            setUsePayType(true);
        });
        vbl_pay_alipay.setOnClickListener((view)->{
            setUsePayType(false);
        });
    }


    public void setOnClickTypeListener(OnClickTypeListener onClickTypeListener) {
        this.onClickTypeListener = onClickTypeListener;
    }

    /**
     * Stores the choice and swaps only the right-hand drawable of both rows, so exactly one row
     * shows the selected icon.
     */
    public void setUsePayType(boolean isUseWxPay){
        this.isUseWxPay = isUseWxPay;

        if(isUseWxPay){
            vbl_pay_weixin.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_wx,0, R.mipmap.ic_choice_pre,0);
            vbl_pay_alipay.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_zfb,0, R.mipmap.ic_choice_nor,0);
        }else{
            vbl_pay_weixin.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_wx,0, R.mipmap.ic_choice_nor,0);
            vbl_pay_alipay.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_zfb,0, R.mipmap.ic_choice_pre,0);
        }
    }
    public boolean isUseWxPay() {
        return isUseWxPay;
    }

    public interface OnClickTypeListener {
        void OnClick(int type);
    }

    public void setBtnPayText(String txt) {
        btnPay.setText(txt);
    }
    public void setPayTipsText(String txt){
        tv_pay_tips.setText(txt);
    }

    public void setMoney(BeanCommodity commodity, BeanCoupon coupon){
        // With a coupon, the coupon amount is subtracted before formatting; for example, 98.0
        // minus 20.0 is formatted from 78.0.
        String price;
        if(coupon == null){
            price = Common.double2Money(commodity.getMoney_());
        }else{
            price = Common.double2Money(commodity.getMoney_() - coupon.getMoney_());
        }
        // Defaults are an empty button text and the refund tips line.
        String payBtnTxt = "";
        String payTips = "考不过全额退款";
        // Id 1 uses the first button wording and replaces the tips. Ids 2 and 3 keep the default
        // tips with their own wording. Any other id leaves the button text empty and clears the
        // tips.
        if (commodity.getId_() == 1) {
            payBtnTxt = price + "元立即开通";
            payTips = "超实惠";
        } else if (commodity.getId_() == 2) {
            payBtnTxt = price + "元超值开通";
        } else if (commodity.getId_() == 3) {
            payBtnTxt = price + "元开通永久";
        }else{
            payTips = "";
        }

        setBtnPayText(payBtnTxt);
        setPayTipsText(payTips);
    }
}
