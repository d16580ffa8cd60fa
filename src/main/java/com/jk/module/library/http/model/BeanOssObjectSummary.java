/*
 * Holds one listed storage object's key, size and last-modified time, all final and set once in
 * the constructor, with getters only.
 */
package com.jk.module.library.http.model;

import java.io.Serializable;
import java.util.Date;

/**
 * OSS 文件列表中的一项
 */
public class BeanOssObjectSummary implements Serializable {
    private final String key;
    private final long size;
    private final Date lastModified;

    public BeanOssObjectSummary(String key, long size, Date lastModified) {
        this.key = key;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }

    public Date getLastModified() {
        return lastModified;
    }
}
