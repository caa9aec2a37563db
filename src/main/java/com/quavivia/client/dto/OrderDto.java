/*
 * Mutable booking request, with every field kept as a String: who books, what service, when, the
 * from, take and to places with coordinates, coupon, payment, invoice and reminder choices, and a
 * note. Callers fill it in through setters and read it back through getters. Nothing is checked or
 * converted, so any field never set stays null.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

/**
 * An order being put together across the old booking screens and then sent.
 */
public class OrderDto implements Serializable {
	/**
	 * token and order_token are separate fields, and setting one never touches the other.
	 */
	private String token;
	private String order_token;
	private String order_type;
	/**
	 * city_id has a getter but no setter, so an instance built with new keeps it null unless it is
	 * filled through deserialization.
	 */
	private String city_id;
	private String rule_id;
	private String car_type;
	private String dept_id;
	/**
	 * book_time and time_length are free text with no format or range enforced here. The writer
	 * and the reader must agree on one.
	 */
	private String book_time;
	private String time_length;
	private String flight_no;
	private String passenger_name;
	private String passenger_phone;
	private String passenger_area;
	private String from_address;
	private String from_address_supplement;
	private String from_poi_name;
	/**
	 * Coordinates are text for all three pairs (from, take, to). A value like "31.2" must be
	 * parsed by the reader, and a null or malformed entry only fails there.
	 */
	private String from_latitude;
	private String from_longitude;
	private String take_latitude;
	private String take_longitude;
	private String to_address;
	/**
	 * Like city_id and append_service, to_poi_name can only be read, never set, here.
	 */
	private String to_poi_name;
	private String to_latitude;
	private String to_longitude;
	/**
	 * coupon_code, youhui_name and youhui_count are set independently, so clearing a coupon means
	 * nulling each one.
	 */
	private String coupon_code;
	private String youhui_name;
	private String youhui_count;
	/**
	 * pay_method, is_invoice and is_remind are codes or flags held as strings. Their allowed
	 * values are not defined in this class.
	 */
	private String pay_method;
	private String is_invoice;
	private String is_remind;
	/**
	 * append_service has no setter.
	 */
	private String append_service;
	private String note;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOrder_token() {
		return order_token;
	}

	public void setOrder_token(String order_token) {
		this.order_token = order_token;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getRule_id() {
		return rule_id;
	}

	public void setRule_id(String rule_id) {
		this.rule_id = rule_id;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getBook_time() {
		return book_time;
	}

	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}

	public String getTime_length() {
		return time_length;
	}

	public void setTime_length(String time_length) {
		this.time_length = time_length;
	}

	public String getFlight_no() {
		return flight_no;
	}

	public void setFlight_no(String flight_no) {
		this.flight_no = flight_no;
	}

	public String getPassenger_name() {
		return passenger_name;
	}

	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}

	public String getPassenger_phone() {
		return passenger_phone;
	}

	public void setPassenger_phone(String passenger_phone) {
		this.passenger_phone = passenger_phone;
	}

	public String getPassenger_area() {
		return passenger_area;
	}

	public void setPassenger_area(String passenger_area) {
		this.passenger_area = passenger_area;
	}

	public String getFrom_address() {
		return from_address;
	}

	public void setFrom_address(String from_address) {
		this.from_address = from_address;
	}

	public String getFrom_address_supplement() {
		return from_address_supplement;
	}

	public void setFrom_address_supplement(String from_address_supplement) {
		this.from_address_supplement = from_address_supplement;
	}

	public String getFrom_poi_name() {
		return from_poi_name;
	}

	public void setFrom_poi_name(String from_poi_name) {
		this.from_poi_name = from_poi_name;
	}

	public String getFrom_latitude() {
		return from_latitude;
	}

	public void setFrom_latitude(String from_latitude) {
		this.from_latitude = from_latitude;
	}

	public String getFrom_longitude() {
		return from_longitude;
	}

	public void setFrom_longitude(String from_longitude) {
		this.from_longitude = from_longitude;
	}

	public String getTake_latitude() {
		return take_latitude;
	}

	public void setTake_latitude(String take_latitude) {
		this.take_latitude = take_latitude;
	}

	public String getTake_longitude() {
		return take_longitude;
	}

	public void setTake_longitude(String take_longitude) {
		this.take_longitude = take_longitude;
	}

	public String getTo_address() {
		return to_address;
	}

	public void setTo_address(String to_address) {
		this.to_address = to_address;
	}

	public String getTo_poi_name() {
		return to_poi_name;
	}

	public String getTo_latitude() {
		return to_latitude;
	}

	public void setTo_latitude(String to_latitude) {
		this.to_latitude = to_latitude;
	}

	public String getTo_longitude() {
		return to_longitude;
	}

	public void setTo_longitude(String to_longitude) {
		this.to_longitude = to_longitude;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public String getYouhui_name() {
		return youhui_name;
	}

	public void setYouhui_name(String youhui_name) {
		this.youhui_name = youhui_name;
	}

	public String getYouhui_count() {
		return youhui_count;
	}

	public void setYouhui_count(String youhui_count) {
		this.youhui_count = youhui_count;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getIs_invoice() {
		return is_invoice;
	}

	public void setIs_invoice(String is_invoice) {
		this.is_invoice = is_invoice;
	}

	public String getIs_remind() {
		return is_remind;
	}

	public void setIs_remind(String is_remind) {
		this.is_remind = is_remind;
	}

	public String getAppend_service() {
		return append_service;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
