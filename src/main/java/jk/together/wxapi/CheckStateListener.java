/*
 * Callback for a state-check result; PayFacade pays only when it receives true.
 */
package jk.together.wxapi;

public interface CheckStateListener {
    void checkState(boolean isCheckState);
}
