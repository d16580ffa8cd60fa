/*
 * Serializable response wrapper whose data is a list of BeanCourseBadge items, stored and returned
 * as the same reference.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanCourseBadge;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseBadgeResponse extends BaseResponse implements Serializable {
    private ArrayList<BeanCourseBadge> data;

    public ArrayList<BeanCourseBadge> getData() {
        return data;
    }

    public void setData(ArrayList<BeanCourseBadge> data) {
        this.data = data;
    }
}
