/*
 * Despite the field name coupon_list, this holds a single CouponDto.
 */
package com.quavivia.client.order.beans;

public class CouponAutoSelectDto {
    private CouponDto coupon_list;
    public CouponDto getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(CouponDto coupon_list) {
        this.coupon_list = coupon_list;
    }
}
