/*
 * Holds one product coupon: its discount, the minimum spend for it to apply, a validity value, an
 * image path and the time it was received. getImgUrl_ joins the OSS base path with the stored
 * relative image path. Everything else is plain getters and setters.
 */
package com.jk.module.library.model;

import com.jk.module.library.http.BaseAction;

import java.io.Serializable;

/**
 * 商品优惠券
 */
public class BeanCoupon implements Serializable {
    private int id_;
    private String name_;
    /**
     * 优惠金额
     */
    private double money_;
    /**
     * 金额达到多少可用
     */
    private double limit_money_;
    /**
     * 有效期
     */
    private int valid_time_;
    /**
     * 图片路径（相对于OSS路径）
     */
    private String img_;
    /**
     * Not set by either constructor, so it stays 0 until setReceiveTime is called.
     */
    private long receiveTime;

    public BeanCoupon() {
    }

    public BeanCoupon(int id_, String name_, double money_, double limit_money_, int valid_time_, String img_) {
        this.id_ = id_;
        this.name_ = name_;
        this.money_ = money_;
        this.limit_money_ = limit_money_;
        this.valid_time_ = valid_time_;
        this.img_ = img_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public double getMoney_() {
        return money_;
    }

    public void setMoney_(double money_) {
        this.money_ = money_;
    }

    public double getLimit_money_() {
        return limit_money_;
    }

    public void setLimit_money_(double limit_money_) {
        this.limit_money_ = limit_money_;
    }

    /**
     * The validity is a bare int and its unit is not fixed in this class.
     */
    public int getValid_time_() {
        return valid_time_;
    }

    public void setValid_time_(int valid_time_) {
        this.valid_time_ = valid_time_;
    }

    public String getImg_() {
        return img_;
    }

    public void setImg_(String img_) {
        this.img_ = img_;
    }

    public String getImgUrl_() {
        // Simple concatenation, so img_ should not repeat the base path. A null img_ is appended
        // as the text "null".
        StringBuilder sb = new StringBuilder(BaseAction.getOSSPath());
        sb.append(img_);
        return sb.toString();
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
