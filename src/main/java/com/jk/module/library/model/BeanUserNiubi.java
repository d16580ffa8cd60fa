/*
 * Serializable record of a user's entry with ids and dates held as strings and integer type and
 * enable codes. getNiubiType turns the numeric vip_type_ into a display label.
 */
package com.jk.module.library.model;

import java.io.Serializable;

public class BeanUserNiubi implements Serializable {
    private String id_;
    private String create_time_;
    private String on_date_;
    private String user_id_;
    private int vip_type_;
    private int enable_;

    private String explan_; //说明

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getOn_date_() {
        return on_date_;
    }

    public void setOn_date_(String on_date_) {
        this.on_date_ = on_date_;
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

    public int getVip_type_() {
        return vip_type_;
    }

    public void setVip_type_(int vip_type_) {
        this.vip_type_ = vip_type_;
    }

    public int getEnable_() {
        return enable_;
    }

    public void setEnable_(int enable_) {
        this.enable_ = enable_;
    }

    public String getExplan_() {
        return explan_;
    }

    public void setExplan_(String explan_) {
        this.explan_ = explan_;
    }

    /**
     * 11 gives 实惠版 and 12 gives 超值版, while 13 and 1 both give 永久版. Any other type, including 0
     * from a missing value, gives an empty string, never null.
     */
    public String getNiubiType(){
        return vip_type_==11?"实惠版":vip_type_==12?"超值版":(vip_type_==13||vip_type_==1)?"永久版":"";
    }
}
