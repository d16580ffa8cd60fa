/*
 * Records, for one id, an option number pick_ together with its count_.
 */
package com.jk.module.library.model;

import java.io.Serializable;

public class BeanCourseVoteCount implements Serializable {

    private long id_;

    private int pick_;

    private int count_;

    public BeanCourseVoteCount() {
    }

    /**
     * Sets all three fields at once; the no-argument constructor leaves each at 0.
     */
    public BeanCourseVoteCount(long id_, int pick_, int count_) {
        this.id_ = id_;
        this.pick_ = pick_;
        this.count_ = count_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getPick_() {
        return pick_;
    }

    public void setPick_(int pick_) {
        this.pick_ = pick_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }
}
