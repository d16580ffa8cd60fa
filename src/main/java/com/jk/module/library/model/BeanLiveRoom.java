/*
 * Holds a live room's id, stream URL, cover, like count and red-packet image, with helpers that
 * derive display values from them. getLiveId returns the same value as getId_, getLiveRoomId puts
 * a live_ prefix on the id, and getUrl_pay_image_full completes a relative image path with the OSS
 * base.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.jk.module.library.http.BaseAction;

import java.io.Serializable;

public class BeanLiveRoom implements Serializable {

    private long id_;// 房间ID
    private String url_;// 直播网址
    private String cover_;
    private int dz_count_;// 点赞数量
    private String url_msg_;
    private String url_redpackage_;// 红包图片

    public long getId_() {
        return id_;
    }

    public long getLiveId() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    public String getCover_() {
        return cover_;
    }

    public void setCover_(String cover_) {
        this.cover_ = cover_;
    }

    public int getDz_count_() {
        return dz_count_;
    }

    public void setDz_count_(int dz_count_) {
        this.dz_count_ = dz_count_;
    }

    public String getUrl_msg_() {
        return url_msg_;
    }

    public void setUrl_msg_(String url_msg_) {
        this.url_msg_ = url_msg_;
    }

    public String getUrl_redpackage_() {
        return url_redpackage_;
    }

    public void setUrl_redpackage_(String url_redpackage_) {
        this.url_redpackage_ = url_redpackage_;
    }

    public String getLiveRoomId() {
        // For example, id 42 gives live_42.
        return "live_" + id_;
    }

    public String getUrl_pay_image_full() {
        // Null or empty values, and values that already start with http (https included), are
        // returned unchanged.
        if (!TextUtils.isEmpty(url_redpackage_) && !url_redpackage_.startsWith("http")) {
            return BaseAction.getOSSPath() + url_redpackage_;
        }
        return url_redpackage_;
    }
}
