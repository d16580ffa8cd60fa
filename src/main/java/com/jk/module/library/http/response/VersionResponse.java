/*
 * Response wrapper whose data is a single BeanVersion, stored and returned as is.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanVersion;

public class VersionResponse extends BaseResponse {
    private BeanVersion data;

    public BeanVersion getData() {
        return data;
    }

    public void setData(BeanVersion data) {
        this.data = data;
    }
}
