/*
 * Serializable wrapper that holds one ActiveCouponDetailDto in coupon_info, read and replaced
 * through a plain getter and setter.
 */
package com.quavivia.client.promotion.bean;

import java.io.Serializable;

/**
 * @description：领取到的优惠券信息
 */
public class ActiveCouponInfo implements Serializable {
    private static final long serialVersionUID = 11L;

    private ActiveCouponDetailDto coupon_info;

    public ActiveCouponDetailDto getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(ActiveCouponDetailDto coupon_info) {
        this.coupon_info = coupon_info;
    }
}
