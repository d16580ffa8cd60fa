/*
 * Checked exception; AsyncTaskManager turns it into onFailure with HTTP_ERROR_CODE.
 */
package com.jk.module.library.http.network;

/**
 * 接口请求失败，message 为给用户看的提示
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
