/*
 * Pairs a type key with a count and the latest create time recorded for that type, settable field
 * by field or through the two-argument constructor.
 */
package com.jk.module.library.model;

import java.io.Serializable;

public class BeanCourseBadge implements Serializable {

    private String type_;

    private int count_;
    //最新的createTime;
    private String lastCreateTime;

    public BeanCourseBadge() {
    }

    /**
     * count_ stays 0 here until setCount_ is called.
     */
    public BeanCourseBadge(String type, String lastCreateTime) {
        this.type_ = type;
        this.lastCreateTime = lastCreateTime;
    }

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getLastCreateTime() {
        return lastCreateTime;
    }

    public void setLastCreateTime(String lastCreateTime) {
        this.lastCreateTime = lastCreateTime;
    }
}
