/*
 * Holds one purchasable product with its price, original price and fee type. It maps the product
 * id to a VIP level and to an expiry label or date. Each helper is a fixed table on id_, so a new
 * product id needs every helper updated together.
 */
package com.jk.module.library.model;

import com.jk.module.library.common.utils.UtilTime;

import java.io.Serializable;

/**
 * 商品
 */
public class BeanCommodity implements Serializable {
    /**
     * 商品 id
     */
    private int id_;
    /**
     * 价格
     */
    private double money_;

    /**
     * 名称
     */
    private String name_;

    /**
     * 商品描述
     */
    private String content_;

    /**
     * 原价格
     */
    private double original_money_;

    /**
     * 付费类型
     */
    private int fee_type_;

    public BeanCommodity() {
    }

    public BeanCommodity(int id_, double money_, String name_, String content_, double original_money_) {
        this.id_ = id_;
        this.money_ = money_;
        this.name_ = name_;
        this.content_ = content_;
        this.original_money_ = original_money_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public double getMoney_() {
        return money_;
    }

    public void setMoney_(double money_) {
        this.money_ = money_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public double getOriginal_money_() {
        return original_money_;
    }

    public void setOriginal_money_(double original_money_) {
        this.original_money_ = original_money_;
    }

    public int getFee_type_() {
        return fee_type_;
    }

    public void setFee_type_(int fee_type_) {
        this.fee_type_ = fee_type_;
    }

    /**
     * 仅在id_为 1|2|3 时有效
     */
    public String getEffectiveTime_str() {
        // Covers ids 1 to 3 only; ids 6, 7 and 8 fall through to the empty string here, though the
        // other helpers handle them.
        if (id_ == 1)
            return "1个月";
        if (id_ == 2)
            return "1年";
        if (id_ == 3)
            return "永久使用";

        return "";
    }

    /**
     * 仅在id_为 1|2|3|6|7|8 时有效，其余默认为 11
     */
    public int getVipType() {
        // Ids 1→11, 2 and 6→12, 3, 7 and 8→13. Any other id also returns 11, so an unknown product
        // gets the same level as id 1.
        if (id_ == 1)
            return 11;
        if (id_ == 2 || id_ == 6)
            return 12;
        if (id_ == 3 || id_ == 7 || id_ == 8)
            return 13;
        return 11;
    }

    /**
     * 仅在id_为 1|2|3|6|7|8 时有效
     */
    public String getEffectiveTime() {
        // Passes the offset and a yyyy-MM-dd pattern to UtilTime. Ids 3, 7 and 8 get 20 years as a
        // concrete date. Unmatched ids return "".
        if (id_ == 1)
            return UtilTime.addMonth(1, "yyyy-MM-dd");
        if (id_ == 2 || id_ == 6)
            return UtilTime.addYear(1, "yyyy-MM-dd");
        if (id_ == 3 || id_ == 7 || id_ == 8)
            return UtilTime.addYear(20, "yyyy-MM-dd");

        return "";
    }

    /**
     * 仅在id_为 1|2|3|6|7|8 时有效
     */
    public String getEffectiveTime_str2() {
        if (id_ == 1)
            return UtilTime.addMonth(1, "yyyy-MM-dd");
        if (id_ == 2 || id_ == 6)
            return UtilTime.addYear(1, "yyyy-MM-dd");
        // Uses the same dates as getEffectiveTime, except ids 3, 7 and 8 get the label instead of
        // a 20-year date.
        if (id_ == 3 || id_ == 7 || id_ == 8)
            return "永久使用";

        return "";
    }
}
