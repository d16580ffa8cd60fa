/*
 * Serializable user profile in which every field, sex and phone included, is held as a string. It
 * implements the recyclerview library's ItemType so it can be placed directly in a list, and every
 * instance reports the same item type.
 */
package com.jk.module.library.model;

import com.welrotro.recyclerview.ItemType;

import java.io.Serializable;

public class BeanUserInfo implements Serializable,ItemType {
    private String id_; //用户ID
    private String create_time_; //注册时间
    private String nick_name_;
    private String head_img_url_;//头像
    private String sex_;  //性别
    private String device_id_;
    private String city_;
    private String phone_;
    private String third_wxid_;
    /**
     * Unlike the other fields, this one has no trailing underscore; it is read and written only
     * through its plain getter and setter.
     */
    private String coachId;

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getNick_name_() {
        return nick_name_;
    }

    public void setNick_name_(String nick_name_) {
        this.nick_name_ = nick_name_;
    }

    public String getHead_img_url_() {
        return head_img_url_;
    }

    public void setHead_img_url_(String head_img_url_) {
        this.head_img_url_ = head_img_url_;
    }

    public String getSex_() {
        return sex_;
    }

    public void setSex_(String sex_) {
        this.sex_ = sex_;
    }

    public String getDevice_id_() {
        return device_id_;
    }

    public void setDevice_id_(String device_id_) {
        this.device_id_ = device_id_;
    }

    public String getCity_() {
        return city_;
    }

    public void setCity_(String city_) {
        this.city_ = city_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getThird_wxid_() {
        return third_wxid_;
    }

    public void setThird_wxid_(String third_wxid_) {
        this.third_wxid_ = third_wxid_;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    /**
     * Returns a constant 0, so every user row reports the same view type no matter what its fields
     * hold.
     */
    @Override
    public int itemType() {
        return 0;
    }
}
