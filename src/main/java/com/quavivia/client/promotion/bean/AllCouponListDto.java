/*
 * Serializable wrapper around the AllCouponDto list that UserCouponsAdapter renders. The getter
 * returns the stored reference, which is null until set.
 */
package com.quavivia.client.promotion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description：所有优惠券
 */
public class AllCouponListDto implements Serializable {
    private static final long serialVersionUID = 11L;

    private List<AllCouponDto> coupon_list;

    public List<AllCouponDto> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<AllCouponDto> coupon_list) {
        this.coupon_list = coupon_list;
    }
}
