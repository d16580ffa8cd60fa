/*
 * An immutable list item for one legal document: a cover resource id, a title, a summary and a web
 * address relative to the OSS root. All items share view type 0.
 */
package com.jk.module.base.module.signs.model;

import com.welrotro.recyclerview.ItemType;

/**
 * 法规：封面、标题、简介和网页地址（相对 OSS 根路径）
 */
public class BeanLegal implements ItemType {

    private final int cover;
    private final String title;
    private final String desc;
    private final String url;

    public BeanLegal(int cover, String title, String desc, String url) {
        this.cover = cover;
        this.title = title;
        this.desc = desc;
        this.url = url;
    }

    public int getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
