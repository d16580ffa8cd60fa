// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth; served by no registry).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object o);

    void onError(UiError e);

    void onCancel();

    void onWarning(int i);
}
