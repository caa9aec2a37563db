/*
 * Carries one order's details as a flat set of values: identity, passenger contact, addresses and
 * start coordinates, timing, and a long run of fare parts such as base price, exceed and extra
 * fees, charges, coupon deduction and totals. Every value except grade is held as a String, so the
 * class keeps text exactly as supplied and leaves parsing, units and arithmetic to its callers.
 * Each field has a plain getter and setter with no checks, defaults or cross-field rules, so
 * nothing ties amount to the parts it may be built from. The class is Serializable, and written
 * instances read back only while serialVersionUID stays the same.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class OrderInfoDto implements Serializable{

	/**
	 * Java serialization compares this value on read; changing it makes previously written
	 * OrderInfoDto streams fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 11L;
	/**
	 * No field here is initialized, so each String getter returns null until its setter has been
	 * called.
	 */
	private String order_id;
	private String passenger_name;
	private String passenger_phone;
	/**
	 * The only primitive field: when grade is never set it reads back as 0, so a missing grade and
	 * a real grade of 0 look the same to callers.
	 */
	private int grade;
	private String status;
	private String created_at;
	private String book_time;
	private String car_level_name;
	private String from_address;
	private String to_address;
	/**
	 * Coordinates are kept as text and must be parsed by callers; for example
	 * Double.parseDouble("31.23") gives 31.23, a null value throws NullPointerException and
	 * non-numeric text throws NumberFormatException.
	 */
	private String from_latitude;
	private String from_longitude;
	/**
	 * Money and distance values from here on are Strings, so a sum such as base_price plus
	 * exceed_km_fee needs each part parsed first; "20" + "5" as Strings concatenates to "205"
	 * rather than giving 25.
	 */
	private String base_price;
	private String service_mileage;
	private String service_length;
	private String exceed_time_fee;
	private String exceed_km_fee;
	private String pre_amount;
	private String dispatch_charge;
	private String amount;
	private String amount_note;
	private String service_name;
	private String group_name;
	private String service_id;
	private String air_service_charge;
	private String high_speed_charge;
	private String park_charge;
	/**
	 * Spelled kong_shi_mileage while the fee field below is actual_kongshi_fee, so searches for
	 * related code need both spellings.
	 */
	private String kong_shi_mileage;
	private String actual_kongshi_fee;
	/**
	 * Stored apart from amount and sub_amount; no method here subtracts it, so any net total must
	 * be worked out by the caller.
	 */
	private String coupon_deduction_amount;
	private String level_id;
	private String stop_time;
	private String sub_amount;
	private String exceed_time;
	private String free_distance;
	private String start_time;
	private String exceed_km;
	private String extra_fee_per_km;
	private String extra_fee_per_time;
	/**
	 * Free text with no check against exceed_time or extra_fee_per_time; any unit conversion
	 * happens outside this class.
	 */
	private String extra_time_unit;
	private String real_night_fee;
	private String coupon_name;
	private String order_img;
	private String order_type;
	
	/**
	 * Each accessor below follows one pattern: the getter returns the stored reference and the
	 * setter overwrites it, accepting null and any text without trimming or validation.
	 */
	public String getExceed_time_fee() {
		return exceed_time_fee;
	}
	public void setExceed_time_fee(String exceed_time_fee) {
		this.exceed_time_fee = exceed_time_fee;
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
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getCoupon_name() {
		return coupon_name;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public String getPre_amount() {
		return pre_amount;
	}
	public void setPre_amount(String pre_amount) {
		this.pre_amount = pre_amount;
	}
	public String getBase_price() {
		return base_price;
	}
	public void setBase_price(String base_price) {
		this.base_price = base_price;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public int getGrade() {
		return grade;
	}
	/**
	 * Accepts any int, negatives included; no range is enforced here.
	 */
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getPassenger_phone() {
		return passenger_phone;
	}
	public void setPassenger_phone(String passenger_phone) {
		this.passenger_phone = passenger_phone;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getBook_time() {
		return book_time;
	}
	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}
	public String getFrom_address() {
		return from_address;
	}
	public void setFrom_address(String from_address) {
		this.from_address = from_address;
	}
	public String getTo_address() {
		return to_address;
	}
	public void setTo_address(String to_address) {
		this.to_address = to_address;
	}
	public String getPassenger_name() {
		return passenger_name;
	}
	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}
	public String getService_length() {
		return service_length;
	}
	public void setService_length(String service_length) {
		this.service_length = service_length;
	}
	public String getService_mileage() {
		return service_mileage;
	}
	public void setService_mileage(String service_mileage) {
		this.service_mileage = service_mileage;
	}
	/**
	 * Returns the stored text unchanged; it is not recomputed from the fee fields, so it can
	 * disagree with them when either side is set on its own.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getAir_service_charge() {
		return air_service_charge;
	}
	public void setAir_service_charge(String air_service_charge) {
		this.air_service_charge = air_service_charge;
	}
	public String getHigh_speed_charge() {
		return high_speed_charge;
	}
	public void setHigh_speed_charge(String high_speed_charge) {
		this.high_speed_charge = high_speed_charge;
	}
	public String getPark_charge() {
		return park_charge;
	}
	public void setPark_charge(String park_charge) {
		this.park_charge = park_charge;
	}
	public String getKong_shi_mileage() {
		return kong_shi_mileage;
	}
	public void setKong_shi_mileage(String kong_shi_mileage) {
		this.kong_shi_mileage = kong_shi_mileage;
	}
	public String getActual_kongshi_fee() {
		return actual_kongshi_fee;
	}
	public void setActual_kongshi_fee(String actual_kongshi_fee) {
		this.actual_kongshi_fee = actual_kongshi_fee;
	}
	public String getCoupon_deduction_amount() {
		return coupon_deduction_amount;
	}
	public void setCoupon_deduction_amount(String coupon_deduction_amount) {
		this.coupon_deduction_amount = coupon_deduction_amount;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getExtra_time_unit() {
		return extra_time_unit;
	}
	public void setExtra_time_unit(String extra_time_unit) {
		this.extra_time_unit = extra_time_unit;
	}
	public String getCar_level_name() {
		return car_level_name;
	}
	public void setCar_level_name(String car_level_name) {
		this.car_level_name = car_level_name;
	}
	public String getLevel_id() {
		return level_id;
	}
	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}
	public String getStop_time() {
		return stop_time;
	}
	public void setStop_time(String stop_time) {
		this.stop_time = stop_time;
	}
	public String getSub_amount() {
		return sub_amount;
	}
	public void setSub_amount(String sub_amount) {
		this.sub_amount = sub_amount;
	}
	public String getExceed_time() {
		return exceed_time;
	}
	public void setExceed_time(String exceed_time) {
		this.exceed_time = exceed_time;
	}
	public String getFree_distance() {
		return free_distance;
	}
	public void setFree_distance(String free_distance) {
		this.free_distance = free_distance;
	}
	public String getAmount_note() {
		return amount_note;
	}
	public void setAmount_note(String amount_note) {
		this.amount_note = amount_note;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getExceed_km() {
		return exceed_km;
	}
	public void setExceed_km(String exceed_km) {
		this.exceed_km = exceed_km;
	}
	public String getDispatch_charge() {
		return dispatch_charge;
	}
	public void setDispatch_charge(String dispatch_charge) {
		this.dispatch_charge = dispatch_charge;
	}
	public String getExceed_km_fee() {
		return exceed_km_fee;
	}
	public void setExceed_km_fee(String exceed_km_fee) {
		this.exceed_km_fee = exceed_km_fee;
	}
	public String getExtra_fee_per_time() {
		return extra_fee_per_time;
	}
	public void setExtra_fee_per_time(String extra_fee_per_time) {
		this.extra_fee_per_time = extra_fee_per_time;
	}
	public String getExtra_fee_per_km() {
		return extra_fee_per_km;
	}
	public void setExtra_fee_per_km(String extra_fee_per_km) {
		this.extra_fee_per_km = extra_fee_per_km;
	}
	public String getReal_night_fee() {
		return real_night_fee;
	}
	public void setReal_night_fee(String real_night_fee) {
		this.real_night_fee = real_night_fee;
	}
	public String getOrder_img() {
		return order_img;
	}
	public void setOrder_img(String order_img) {
		this.order_img = order_img;
	}
	/**
	 * order_type and status are free-form Strings, so callers must compare them with equals; ==
	 * compares references and can fail for equal text.
	 */
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	
	
}
