/*
 * Response whose data is text; unset data stays null, not empty.
 */
package com.jk.module.library.http.response;

/**
 * data 为字符串的应答
 */
public class DataStringResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
