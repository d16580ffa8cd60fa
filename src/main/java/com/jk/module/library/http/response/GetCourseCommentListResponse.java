/*
 * Serializable response wrapper whose data is a list of BeanCourseComment items, stored and
 * returned as the same reference.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanCourseComment;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseCommentListResponse extends BaseResponse implements Serializable {
    private ArrayList<BeanCourseComment> data;

    public ArrayList<BeanCourseComment> getData() {
        return data;
    }

    public void setData(ArrayList<BeanCourseComment> data) {
        this.data = data;
    }
}
