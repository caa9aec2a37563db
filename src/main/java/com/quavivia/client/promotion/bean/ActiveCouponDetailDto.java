/*
 * A serializable holder for one coupon's id, its coupon event id, name, value, description and
 * overdue time, all kept as strings. No method here assigns the fields; they are only read through
 * the getters.
 */
package com.quavivia.client.promotion.bean;

import java.io.Serializable;

public class ActiveCouponDetailDto implements Serializable {
    private String coupon_id;
    private String coupon_event_id;
    private String name;
    private String value;
    private String descr;
    private String overdue_time;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_event_id() {
        return coupon_event_id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDescr() {
        return descr;
    }

    public String getOverdue_time() {
        return overdue_time;
    }
}
