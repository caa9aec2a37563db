/*
 * Read-only description of one car class: its identifiers, its price rule, the vehicle's traits
 * and two image references. No setters exist, so values only come filled in, and anything missing
 * stays null, or 0 for the int fields.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

/**
 * One car class a service offers (level_id, rule_id) with its price rule and what the car has.
 */
public class CarListDto implements Serializable {
	/**
	 * rule_id is text while level_id is an int, so comparing them needs a conversion.
	 */
	private String rule_id;
	private int level_id;
	private String level_name;
	/**
	 * The values price_type can take are not defined in this class.
	 */
	private int price_type;
	/**
	 * Prices, free allowances and per-unit extra fees are kept as strings. Readers must parse them
	 * and handle null or malformed text themselves.
	 */
	private String base_price;
	private String specify_fee;
	private String free_distance;
	private String free_time_length;
	private String extra_fee_per_km;
	private String extra_fee_per_time;
	private String brand;
	private String car_descr;
	private String seat_num;
	private String luggage_count;
	/**
	 * The wifi, socket and insurance flags are strings, not booleans, so their encoding is set by
	 * whatever supplies the data.
	 */
	private String is_wifi;
	private String is_socket;
	private String is_insurance;
	/**
	 * Image references for the car, stored as given with no checking.
	 */
	private String android_car_icon;
	private String android_car_pic;

	public String getRule_id() {
		return rule_id;
	}

	public int getLevel_id() {
		return level_id;
	}

	public String getLevel_name() {
		return level_name;
	}

	public int getPrice_type() {
		return price_type;
	}

	public String getBase_price() {
		return base_price;
	}

	public String getSpecify_fee() {
		return specify_fee;
	}

	public String getFree_distance() {
		return free_distance;
	}

	public String getFree_time_length() {
		return free_time_length;
	}

	public String getExtra_fee_per_km() {
		return extra_fee_per_km;
	}

	public String getExtra_fee_per_time() {
		return extra_fee_per_time;
	}

	public String getBrand() {
		return brand;
	}

	public String getCar_descr() {
		return car_descr;
	}

	public String getSeat_num() {
		return seat_num;
	}

	public String getLuggage_count() {
		return luggage_count;
	}

	public String getIs_wifi() {
		return is_wifi;
	}

	public String getIs_socket() {
		return is_socket;
	}

	public String getIs_insurance() {
		return is_insurance;
	}

	public String getAndroid_car_icon() {
		return android_car_icon;
	}

	public String getAndroid_car_pic() {
		return android_car_pic;
	}
}
