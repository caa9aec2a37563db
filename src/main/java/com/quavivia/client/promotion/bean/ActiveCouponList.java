/*
 * Serializable wrapper around a list of ActiveCouponDto. The getter returns the stored reference,
 * which stays null until the setter is called.
 */
package com.quavivia.client.promotion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description：优惠券列表
 */
public class ActiveCouponList implements Serializable {
    private static final long serialVersionUID = 11L;

    private List<ActiveCouponDto> coupon_list;

    public List<ActiveCouponDto> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<ActiveCouponDto> coupon_list) {
        this.coupon_list = coupon_list;
    }
}
