/*
 * Holds one order record as fields with matching getters and setters and no logic between them.
 * itemType always returns 0, so every order reports the same type through the ItemType interface.
 */
package com.jk.module.library.model;

import com.welrotro.recyclerview.ItemType;

import java.io.Serializable;

public class BeanOrder implements Serializable, ItemType {

    /**
     * The order, user and beneficiary ids are kept as strings and passed through without any
     * parsing.
     */
    private String id_;
    private String user_id_;
    private String beneficiary_id_;
    private String create_time_;
    /**
     * out_trade_no_ and trade_no_ are two separate trade numbers held side by side; nothing in
     * this class links or checks them.
     */
    private String out_trade_no_;
    private String trade_no_;
    /**
     * The amount is a float, so a value such as 0.1 is held as its nearest binary approximation.
     */
    private float order_money_;

    private String source_; // android,ios
    /**
     * Int fields default to 0 when never set, so a commodity_id_ or coupon_id_ of 0 looks the same
     * as a value that was never set.
     */
    private int commodity_id_;

    private int refund_;  // 是否退款 0 未退款 1 已退款
    private String refund_Id_;
    private String refund_reason_;

    private String remark_;

    private String wx_app_id_;
    private String mch_id_;
    private int coupon_id_;// 优惠券id
    private String pay_join_;// 支付参与人


    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getUser_id_() {
        return user_id_;
    }

    public void setUser_id_(String user_id_) {
        this.user_id_ = user_id_;
    }

    public String getBeneficiary_id_() {
        return beneficiary_id_;
    }

    public void setBeneficiary_id_(String beneficiary_id_) {
        this.beneficiary_id_ = beneficiary_id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getOut_trade_no_() {
        return out_trade_no_;
    }

    public void setOut_trade_no_(String out_trade_no_) {
        this.out_trade_no_ = out_trade_no_;
    }

    public String getTrade_no_() {
        return trade_no_;
    }

    public void setTrade_no_(String trade_no_) {
        this.trade_no_ = trade_no_;
    }

    public float getOrder_money_() {
        return order_money_;
    }

    public void setOrder_money_(float order_money_) {
        this.order_money_ = order_money_;
    }

    public String getSource_() {
        return source_;
    }

    public void setSource_(String source_) {
        this.source_ = source_;
    }

    public int getCommodity_id_() {
        return commodity_id_;
    }

    public void setCommodity_id_(int commodity_id_) {
        this.commodity_id_ = commodity_id_;
    }

    /**
     * No range check is made here; whatever int was set is returned as it is.
     */
    public int getRefund_() {
        return refund_;
    }

    public void setRefund_(int refund_) {
        this.refund_ = refund_;
    }

    public String getRefund_Id_() {
        return refund_Id_;
    }

    public void setRefund_Id_(String refund_Id_) {
        this.refund_Id_ = refund_Id_;
    }

    public String getRefund_reason_() {
        return refund_reason_;
    }

    public void setRefund_reason_(String refund_reason_) {
        this.refund_reason_ = refund_reason_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getWx_app_id_() {
        return wx_app_id_;
    }

    public void setWx_app_id_(String wx_app_id_) {
        this.wx_app_id_ = wx_app_id_;
    }

    public String getMch_id_() {
        return mch_id_;
    }

    public void setMch_id_(String mch_id_) {
        this.mch_id_ = mch_id_;
    }

    public int getCoupon_id_() {
        return coupon_id_;
    }

    public void setCoupon_id_(int coupon_id_) {
        this.coupon_id_ = coupon_id_;
    }

    public String getPay_join_() {
        return pay_join_;
    }

    public void setPay_join_(String pay_join_) {
        this.pay_join_ = pay_join_;
    }

    @Override
    public int itemType() {
        // Constant 0 for every order, so anything that groups items by this type sees all orders
        // as one kind.
        return 0;
    }
}
