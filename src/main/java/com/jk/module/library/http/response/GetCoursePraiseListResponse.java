/*
 * Serializable response wrapper whose data is a list of BeanUserInfo items, stored and returned as
 * the same reference.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCoursePraiseListResponse extends BaseResponse implements Serializable {
    private ArrayList<BeanUserInfo> data;

    public ArrayList<BeanUserInfo> getData() {
        return data;
    }

    public void setData(ArrayList<BeanUserInfo> data) {
        this.data = data;
    }
}
