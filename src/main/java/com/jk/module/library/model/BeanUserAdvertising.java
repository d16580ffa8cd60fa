/*
 * Serializable holder for a user's ad switches. Only loc_splash_ equal to 1 disables the splash
 * ad; 0 or any other value makes isDisableSplash false.
 */
package com.jk.module.library.model;

import java.io.Serializable;

/**
 * 用户广告开关
 */
public class BeanUserAdvertising  implements Serializable {
    public int getLoc_splash_() {
        return loc_splash_;
    }

    public void setLoc_splash_(int loc_splash_) {
        this.loc_splash_ = loc_splash_;
    }

    private int loc_splash_; //1关闭开屏广告

    @Override
    public String toString() {
        return "BeanUserAdvertising{" +
                "loc_splash_=" + loc_splash_ +
                '}';
    }

    public boolean isDisableSplash(){
        return loc_splash_ == 1;
    }
}
