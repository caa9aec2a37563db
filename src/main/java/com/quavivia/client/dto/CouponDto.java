package com.quavivia.client.dto;

import java.io.Serializable;

public class CouponDto implements Serializable {
	private String coupon_code;

	private String event_name;
	private String value_name;
	private String rule_content;
	private String overdue_time;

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

	public String getCoupon_code() {
		return coupon_code;
	}
}
