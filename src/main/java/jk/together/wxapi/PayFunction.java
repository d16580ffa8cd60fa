/*
 * Two-step payment contract: PayFacade calls payOrder only after checkPayState reports true.
 */
package jk.together.wxapi;

public interface PayFunction {

    void checkPayState(CheckStateListener listener);

    void payOrder();

}
