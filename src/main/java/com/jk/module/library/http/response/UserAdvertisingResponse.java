/*
 * Response wrapper whose data is a single BeanUserAdvertising, stored and returned as is.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanUserAdvertising;

public class UserAdvertisingResponse extends BaseResponse {
    private BeanUserAdvertising data;

    public BeanUserAdvertising getData() {
        return data;
    }

    public void setData(BeanUserAdvertising data) {
        this.data = data;
    }
}
