/*
 * Response wrapper whose data is a single BeanWXPayAction, stored and returned as is.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanWXPayAction;

public class WXPayResponse extends BaseResponse {
    private BeanWXPayAction data;

    public BeanWXPayAction getData() {
        return data;
    }

    public void setData(BeanWXPayAction data) {
        this.data = data;
    }
}
