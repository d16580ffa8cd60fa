/*
 * Holds the result of sending a verification SMS as a code string and a message string, each with
 * a plain getter and setter; the class does no checking itself.
 */
package com.jk.module.library.model;

import java.io.Serializable;

/**
 * 短信验证码发送结果（阿里云短信：Code 为 OK 时成功，Message 为说明）
 */
public class BeanSendVerifyMsg implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
