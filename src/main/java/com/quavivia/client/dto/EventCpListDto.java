/*
 * One coupon within an event: its ids, names, rule text and an int status. rule_content is the
 * only field with a setter.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class EventCpListDto implements Serializable {
	private String coupon_event_id;
	private String event_name;
	private String value_name;
	private String rule_content;
	/**
	 * The status codes are not defined in this class, and it defaults to 0 when absent.
	 */
	private int status;

	public String getCoupon_event_id() {
		return coupon_event_id;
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

	/**
	 * Lets the rule text be replaced after loading; the other fields stay as received.
	 */
	public void setRule_content(String rule_content) {
		this.rule_content = rule_content;
	}

	public int getStatus() {
		return status;
	}
}
