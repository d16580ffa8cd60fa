/*
 * Response wrapper whose data is a single BeanUserInfo, stored and returned as is.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanUserInfo;

public class uploadDeviceResponse extends BaseResponse {
    private BeanUserInfo data;

    public BeanUserInfo getData() {
        return data;
    }

    public void setData(BeanUserInfo data) {
        this.data = data;
    }
}
