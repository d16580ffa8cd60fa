/*
 * Response wrapper whose data is a single BeanThirdUserInfo, stored and returned as is.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanThirdUserInfo;

public class ThirdUserInfoResponse extends BaseResponse {
    private BeanThirdUserInfo data;

    public BeanThirdUserInfo getData() {
        return data;
    }

    public void setData(BeanThirdUserInfo data) {
        this.data = data;
    }
}
