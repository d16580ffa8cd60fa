package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanStaticParam;

/**
 * Response wrapper whose data is a single BeanStaticParam, the type GetOption2Response holds as
 * options.
 */
public class GetOptionResponse extends BaseResponse {
    private BeanStaticParam data;

    public BeanStaticParam getData() {
        return data;
    }

    public void setData(BeanStaticParam data) {
        this.data = data;
    }
}
