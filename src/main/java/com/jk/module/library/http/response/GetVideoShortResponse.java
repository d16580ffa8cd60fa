/*
 * Serializable response wrapper whose data is a list of BeanVideoShort items, stored and returned
 * as the same reference.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanVideoShort;

import java.io.Serializable;
import java.util.ArrayList;

public class GetVideoShortResponse extends BaseResponse implements Serializable {
    private ArrayList<BeanVideoShort> data;

    public ArrayList<BeanVideoShort> getData() {
        return data;
    }

    public void setData(ArrayList<BeanVideoShort> data) {
        this.data = data;
    }
}
