/*
 * Holds a user's linked third-party account identifiers. isBindWeixin counts the account as bound
 * to WeChat only when the app openId is non-empty.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

public class BeanThirdUserInfo {
    private String user_id_;
    private String create_time_; //注册时间
    private String wx_union_id_; //单个unionId
    private String wx_app_open_id_; //客户端App用的openId

    /**
     * A null or empty openId means unbound even when wx_union_id_ is set.
     */
    public boolean isBindWeixin(){
        return !TextUtils.isEmpty(wx_app_open_id_);
    }

    public String getUser_id_() {
        return user_id_;
    }

    public void setUser_id_(String user_id_) {
        this.user_id_ = user_id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getWx_union_id_() {
        return wx_union_id_;
    }

    public void setWx_union_id_(String wx_union_id_) {
        this.wx_union_id_ = wx_union_id_;
    }

    public String getWx_app_open_id_() {
        return wx_app_open_id_;
    }

    public void setWx_app_open_id_(String wx_app_open_id_) {
        this.wx_app_open_id_ = wx_app_open_id_;
    }
}
