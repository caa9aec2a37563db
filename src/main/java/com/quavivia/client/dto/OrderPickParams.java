/*
 * Read-only parameters for a pick-up order: session and order tokens, city and rule ids, child,
 * parent and teacher contacts, school times, a date range, from and to places with coordinates,
 * extra services and a note. No setters exist, so values only arrive already filled, and a fresh
 * instance has every field null.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class OrderPickParams implements Serializable {
	private String token;
	private String order_token;
	private String city_id;
	private String rule_id;
	/**
	 * Names and phones are stored as given, with no format checks.
	 */
	private String baby_name;
	private String parents_name;
	private String parents_phone;
	private String teacher_name;
	private String teacher_phone;
	/**
	 * The school times and the begin and end times are unparsed strings. Their format must be
	 * agreed with whoever reads them.
	 */
	private String go_to_school_time;
	private String out_to_school_time;
	private String begin_time;
	private String end_time;
	private String from_address;
	private String from_poi_name;
	/**
	 * Coordinates are text, as in OrderDto, and must be parsed before use.
	 */
	private String from_latitude;
	private String from_longitude;
	private String to_address;
	private String to_poi_name;
	private String to_latitude;
	private String to_longitude;
	/**
	 * append_service is text whose content is not defined in this class.
	 */
	private String append_service;
	private String note;

	public String getToken() {
		return token;
	}

	public String getOrder_token() {
		return order_token;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getRule_id() {
		return rule_id;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public String getParents_name() {
		return parents_name;
	}

	public String getParents_phone() {
		return parents_phone;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_phone() {
		return teacher_phone;
	}

	public String getGo_to_school_time() {
		return go_to_school_time;
	}

	public String getOut_to_school_time() {
		return out_to_school_time;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getFrom_address() {
		return from_address;
	}

	public String getFrom_poi_name() {
		return from_poi_name;
	}

	public String getFrom_latitude() {
		return from_latitude;
	}

	public String getFrom_longitude() {
		return from_longitude;
	}

	public String getTo_address() {
		return to_address;
	}

	public String getTo_poi_name() {
		return to_poi_name;
	}

	public String getTo_latitude() {
		return to_latitude;
	}

	public String getTo_longitude() {
		return to_longitude;
	}

	public String getAppend_service() {
		return append_service;
	}

	public String getNote() {
		return note;
	}
}
