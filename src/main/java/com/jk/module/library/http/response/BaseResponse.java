/*
 * Base of the response beans, holding status and errInfo. isSucc is true only when status equals
 * STATUS_SUCC (1), so a status left at the int default 0 counts as failure.
 */
package com.jk.module.library.http.response;

import java.io.Serializable;

/**
 * 接口应答基类：{"status":1,"errInfo":"","data":...}，status 为 1 时成功
 */
public class BaseResponse implements Serializable {

    public static final int STATUS_SUCC = 1;

    private int status;
    private String errInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public boolean isSucc() {
        return status == STATUS_SUCC;
    }
}
