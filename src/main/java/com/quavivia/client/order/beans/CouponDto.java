/*
 * Read-only holder for one coupon: a code, an integer type, and text for its event, value, rules,
 * a shorter rule text and the overdue time. It has no setters, so its values cannot change once
 * the object exists.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class CouponDto implements Serializable {
    private String coupon_code;
    private int type;
    private String event_name;
    private String value_name;
    private String rule_content;
    private String overdue_time;
    private String rule_content_simple;

    public String getCoupon_code() {
        return coupon_code;
    }

    public int getType() {
        return type;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getValue_name() {
        return value_name;
    }

    public String getRule_content() {
        return rule_content;
    }

    public String getOverdue_time() {
        return overdue_time;
    }

    public String getRule_content_simple() {
        return rule_content_simple;
    }
}
