/*
 * Serializable data for one question-bank category as it arrives, with no logic beyond getters and
 * setters.
 */
package com.jk.module.library.model;

import java.io.Serializable;

/**
 * Title: 题库分类(Classify) 的模型类
 */
public class BeanClassify implements Serializable {
    /**
     * The id, sub_id_ and sort_ are kept as Strings while type_ and count_ are ints. Any numeric
     * ordering by sort_ needs a conversion by the caller.
     */
    private String id_;
    private int type_;
    private String title_;
    /**
     * 题库题目数量
     */
    private int count_;
    private String icon_;
    private String sort_;

    private String sub_id_;

    private String desc_;


    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    /**
     * The type is a bare int with no codes defined here.
     */
    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getIcon_() {
        return icon_;
    }

    public void setIcon_(String icon_) {
        this.icon_ = icon_;
    }

    public String getSort_() {
        return sort_;
    }

    public void setSort_(String sort_) {
        this.sort_ = sort_;
    }

    public String getSub_id_() {
        return sub_id_;
    }

    public void setSub_id_(String sub_id_) {
        this.sub_id_ = sub_id_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }
}
