package jk.together.wxapi;

/**
 * The first PayFacade created hands its listener to WeiXinPay; later ones are not passed on.
 */
public interface PayResultListener {
    void onPaySuccess();
    void onPayFailure();
    void onPayConfirming();
}
