/*
 * Describes one question-bank entry as shown in a list: title, icon, question count, a
 * comma-separated list of second-level category ids and a free-area flag. The four constructors
 * differ only in which of these they fill, and the rest keep their defaults.
 */
package com.jk.module.library.model;

import java.io.Serializable;

/**
 * 题库分类展示项
 */
public class BeanClassifyShow implements Serializable {
    /**
     * 题库名称
     */
    private String title;
    /**
     * 题库图标
     */
    private String icon;
    /**
     * 题库题目数量
     */
    private int count;
    /**
     * 题库范围 二级类别ids 形如 "1,2,3"
     */
    private String classifyIds;
    /**
     * 是否为免费区域
     */
    private boolean isFreeClassify;

    public BeanClassifyShow(String title) {
        this.title = title;
        this.icon = null;
        // A count of -1 sets this entry apart from any real count of zero or more. This
        // constructor also leaves classifyIds null.
        this.count = -1;
        this.classifyIds = null;
    }

    public BeanClassifyShow(String title, int count, String classifyIds) {
        this.title = title;
        this.icon = null;
        this.count = count;
        this.classifyIds = classifyIds;
    }

    public BeanClassifyShow(String title, String icon, int count, String classifyIds) {
        this.title = title;
        this.icon = icon;
        this.count = count;
        this.classifyIds = classifyIds;
    }

    public BeanClassifyShow(String title, int count, boolean isFreeClassify) {
        // Only this constructor sets isFreeClassify. The other three leave it false, and this one
        // leaves icon at its default null.
        this.title = title;
        this.count = count;
        this.classifyIds = null;
        this.isFreeClassify = isFreeClassify;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The value comes back as the raw string such as "1,2,3"; splitting it into ids is left to the
     * caller.
     */
    public String getClassifyIds() {
        return classifyIds;
    }

    public void setClassifyIds(String classifyIds) {
        this.classifyIds = classifyIds;
    }

    public boolean isFreeClassify() {
        return isFreeClassify;
    }

    public void setFreeClassify(boolean freeClassify) {
        isFreeClassify = freeClassify;
    }
}
