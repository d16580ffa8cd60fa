package jk.together.wxapi;

/**
 * PayFacade.java
 *
 * 微信支付的门面类， 提供微信支付总功能
 *
 */
public class PayFacade {

    private final WeiXinPay weiXinPay;

    /**
     * Each facade builds its own pay object, so the results go to the listener passed in here.
     */
    public PayFacade(PayResultListener listener) {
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
