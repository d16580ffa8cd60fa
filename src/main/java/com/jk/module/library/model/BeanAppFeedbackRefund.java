/*
 * Carries one refund request as plain serializable data: who applied, their contact and identity
 * details, up to three picture references and the handling status and result. It has no logic
 * beyond getters and setters, so every value is exactly what the caller or deserializer put in.
 */
package com.jk.module.library.model;

import java.io.Serializable;

/**
 * 退款申请
 */
public class BeanAppFeedbackRefund implements Serializable {
    /**
     * id
     */
    private int id_;
    /**
     * 创建时间
     */
    private String create_time_;
    /**
     * 用户id
     */
    private String user_id_;
    /**
     * 姓名
     */
    private String name_;
    /**
     * 手机号码
     */
    private String phone_;
    /**
     * 身份证号码
     */
    private String idcard_;
    /**
     * 考试退费截图
     */
    private String pic1_;
    /**
     * 学员信息确认表
     */
    private String pic2_;
    /**
     * 其它证件
     */
    private String pic3_;
    /**
     * 处理状态
     */
    private int status_;
    /**
     * 处理结果
     */
    private String result_;

    /**
     * The id is an int here, while user_id_ is a String, so the two are not interchangeable keys.
     */
    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getUser_id_() {
        return user_id_;
    }

    public void setUser_id_(String user_id_) {
        this.user_id_ = user_id_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getIdcard_() {
        return idcard_;
    }

    public void setIdcard_(String idcard_) {
        this.idcard_ = idcard_;
    }

    public String getPic1_() {
        return pic1_;
    }

    /**
     * The three picture setters store the given strings unchanged, with no check on format,
     * emptiness or null.
     */
    public void setPic1_(String pic1_) {
        this.pic1_ = pic1_;
    }

    public String getPic2_() {
        return pic2_;
    }

    public void setPic2_(String pic2_) {
        this.pic2_ = pic2_;
    }

    public String getPic3_() {
        return pic3_;
    }

    public void setPic3_(String pic3_) {
        this.pic3_ = pic3_;
    }

    /**
     * The status is a bare int; no codes are defined in this class, so callers must agree on its
     * values elsewhere.
     */
    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getResult_() {
        return result_;
    }

    public void setResult_(String result_) {
        this.result_ = result_;
    }
}
