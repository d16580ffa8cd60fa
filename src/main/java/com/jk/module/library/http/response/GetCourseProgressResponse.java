/*
 * Serializable response wrapper whose data is a list of BeanCourseVoteCount items, the same
 * element type as GetCourseVoteCountResponse.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanCourseVoteCount;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseProgressResponse extends BaseResponse implements Serializable {
    private ArrayList<BeanCourseVoteCount> data;

    public ArrayList<BeanCourseVoteCount> getData() {
        return data;
    }

    public void setData(ArrayList<BeanCourseVoteCount> data) {
        this.data = data;
    }
}
