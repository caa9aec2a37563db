/*
 * Wraps a list of CouponDto entries under coupon_list, with no defensive copy.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class CouponListDto implements Serializable {
    private List<CouponDto> coupon_list;
    public List<CouponDto> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponDto> coupon_list) {
        this.coupon_list = coupon_list;
    }
}
