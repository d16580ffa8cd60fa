/*
 * Response whose data is a long; unset data stays 0.
 */
package com.jk.module.library.http.response;

/**
 * data 为长整数的应答
 */
public class DataLongResponse extends BaseResponse {
    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
