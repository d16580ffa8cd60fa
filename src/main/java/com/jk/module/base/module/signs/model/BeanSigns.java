/*
 * Wraps one raw line of a signs text file as an immutable, serializable list item of a single view
 * type. Each page splits the fields itself.
 */
package com.jk.module.base.module.signs.model;

import com.welrotro.recyclerview.ItemType;

import java.io.Serializable;

/**
 * 标志的一行数据，即 signs/txt/*.txt 中的一行（字段以 | 分隔，由各页面自行拆分）
 */
public class BeanSigns implements ItemType, Serializable {

    private final String line;

    public BeanSigns(String line) {
        this.line = line;
    }

    public String getLine() {
        return line;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
