/*
 * Serializable response wrapper carrying a list of BeanCommodity items plus a locTime long. Both
 * are plain fields, and locTime stays 0 until setLocTime is called.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanCommodity;

import java.io.Serializable;
import java.util.List;

public class GetCommodityResponse extends BaseResponse implements Serializable {
    private List<BeanCommodity> data;
    private long locTime;

    public List<BeanCommodity> getData() {
        return data;
    }

    public void setData(List<BeanCommodity> data) {
        this.data = data;
    }

    public long getLocTime() {
        return locTime;
    }

    public void setLocTime(long locTime) {
        this.locTime = locTime;
    }
}
