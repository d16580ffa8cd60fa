package com.jk.module.library.http.response;

import com.jk.module.library.http.model.BeanOssSecurityToken;

/**
 * Response wrapper whose data is a single BeanOssSecurityToken from the http.model package,
 * returned as is.
 */
public class GetOssTokenResponse extends BaseResponse {
    private BeanOssSecurityToken data;

    public BeanOssSecurityToken getData() {
        return data;
    }

    public void setData(BeanOssSecurityToken data) {
        this.data = data;
    }
}
