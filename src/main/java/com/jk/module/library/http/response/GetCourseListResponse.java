/*
 * Serializable response wrapper whose data is a list of BeanCourse items, stored and returned as
 * the same reference.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanCourse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseListResponse extends BaseResponse implements Serializable {
    private ArrayList<BeanCourse> data;

    public ArrayList<BeanCourse> getData() {
        return data;
    }

    public void setData(ArrayList<BeanCourse> data) {
        this.data = data;
    }
}
