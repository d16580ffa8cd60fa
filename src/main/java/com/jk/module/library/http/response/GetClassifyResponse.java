/*
 * Serializable response wrapper whose data is a list of BeanClassify items, stored and returned as
 * the same reference.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanClassify;

import java.io.Serializable;
import java.util.ArrayList;

public class GetClassifyResponse extends BaseResponse implements Serializable {

    private ArrayList<BeanClassify> data;

    public ArrayList<BeanClassify> getData() {
        return data;
    }

    public void setData(ArrayList<BeanClassify> data) {
        this.data = data;
    }
}
