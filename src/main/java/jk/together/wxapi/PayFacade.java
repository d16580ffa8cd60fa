package jk.together.wxapi;

/**
 * PayFacade.java
 *
 * 微信支付的门面类， 提供微信支付总功能
 *
 */
public class PayFacade {

    private static WeiXinPay weiXinPay;

    /**
     * The pay object is static and built once, so only the first listener passed in is kept.
     */
    public PayFacade(PayResultListener listener) {
        if (weiXinPay == null)
            weiXinPay = new WeiXinPay(listener);
    }

    public void pay(BeanWXPayAction beanStates) {
        weiXinPay.setConfig(beanStates);
        pay(weiXinPay);
    }

    private void pay(final PayFunction function) {

        // payOrder runs only when the check reports true; false stops quietly.
        function.checkPayState(isCheck -> {
            if (isCheck)
                function.payOrder();
        });
    }

}
