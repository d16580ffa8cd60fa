package com.jk.module.base.module.video.listener;

import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;

/**
 * The pay page of the short-video list asks its host to start paying, with the chosen pay type,
 * commodity and coupon (the coupon may be null).
 */
public interface OnPayListener {
    void onStartPay(boolean isWxPay, BeanCommodity commodity, BeanCoupon coupon);
}
