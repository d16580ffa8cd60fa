package jk.together.wxapi;

/**
 * Each PayFacade hands its own listener to its WeiXinPay.
 */
public interface PayResultListener {
    void onPaySuccess();
    void onPayFailure();
    void onPayConfirming();
}
