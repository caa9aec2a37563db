package com.quavivia.client.order.event;

/**
 * The coupon picked for an order, or no_privilege "NoPrivilege" when the passenger chose to use none.
 */
public class PrivilegeEvent {
    private String coupon_code;
    private String coupon_value;
    private String no_privilege;

    public PrivilegeEvent(String coupon_code, String coupon_value, String no_privilege) {
        this.coupon_code = coupon_code;
        this.coupon_value = coupon_value;
        this.no_privilege = no_privilege;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getCoupon_value() {
        return coupon_value;
    }

    public String getNo_privilege() {
        return no_privilege;
    }
}
