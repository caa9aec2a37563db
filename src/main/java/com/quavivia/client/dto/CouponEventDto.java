/*
 * Read-only coupon event with its name, image, description, rules and time window. It also carries
 * the coupons that belong to the event.
 */
package com.quavivia.client.dto;

import java.io.Serializable;
import java.util.List;

public class CouponEventDto implements Serializable {
	private String id;
	private String name;
	private String img;
	private String description;
	private String rule_content;
	/**
	 * Begin and end times are unparsed strings, so any comparison needs a format agreed with the
	 * source.
	 */
	private String begin_time;
	private String end_time;
	/**
	 * The getter hands out the stored list itself; it is null when the event came without one.
	 */
	private List<EventCpListDto> event_coupon_list;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getDescription() {
		return description;
	}

	public String getRule_content() {
		return rule_content;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public List<EventCpListDto> getEvent_coupon_list() {
		return event_coupon_list;
	}
}
