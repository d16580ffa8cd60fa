/*
 * Response wrapper for a BeanSendVerifyMsg that narrows success and widens error text using the
 * code and message inside data.
 */
package com.jk.module.library.http.response;

import android.text.TextUtils;

import com.jk.module.library.model.BeanSendVerifyMsg;

public class GetVerifyMsgResponse extends BaseResponse {
    private BeanSendVerifyMsg data;

    public BeanSendVerifyMsg getData() {
        return data;
    }

    public void setData(BeanSendVerifyMsg data) {
        this.data = data;
    }

    /**
     * Builds a canned response with status -1, code "OK" and message "123456"; whether it counts
     * as success depends on BaseResponse.isSucc.
     */
    public static GetVerifyMsgResponse test() {
        GetVerifyMsgResponse ret = new GetVerifyMsgResponse();
        ret.setStatus(-1);
        BeanSendVerifyMsg data = new BeanSendVerifyMsg();
        data.setCode("OK");
        data.setMessage("123456");
        ret.setData(data);
        return ret;
    }

    @Override
    public boolean isSucc() {
        // Success also needs data whose code equals "OK" exactly; null data or a null code fails.
        return super.isSucc() && data != null && TextUtils.equals(data.getCode(), "OK");
    }

    @Override
    public String getErrInfo() {
        // A non-empty data message takes priority over the inherited error text.
        if (data != null && !TextUtils.isEmpty(data.getMessage())) return data.getMessage();
        return super.getErrInfo();
    }
}
