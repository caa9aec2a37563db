/*
 * Bundles service data in one object: global and airport service lists, nearby DriverlocDto
 * entries, city and phone-area lists, station and scenic lists, a services_order int array, a few
 * flag-like Strings and passenger feedback options. Feedback is a nested key and value pair whose
 * selection state sits in its public type field, which isSelected and setIsSelected read and write
 * through the TYPE_CHECKED and TYPE_UNCHECKED constants. The Gson SerializedName annotations fix
 * the JSON keys for passenger_feedback_star and for Feedback's key and value, so those keys
 * survive a rename of the Java fields.
 */
package com.quavivia.client.dto;

import com.quavivia.client.order.beans.DriverlocDto;
import com.google.gson.annotations.SerializedName;
import com.quavivia.client.common.beans.ScenicDto;
import com.quavivia.client.common.beans.ServiceStationDto;

import java.io.Serializable;
import java.util.List;

public class ServiceAllDto implements Serializable {
	private static final long serialVersionUID = 11L;

	private List<ServiceGlobalDto> global_list;
	
	private List<ServiceAirportDto> airport_list;
	
	private List<DriverlocDto> driver_list;
	
	private List<CityDto> realtime_service_city_list;
	
	private List<PhoneDto> tel_area_code;
	
	@SerializedName("passenger_feedback_star")
	private List<Feedback> passenger_feedback_star;
	
	private String lbs_driver;
	
	private String city_code;

	private String gift_enable;

	/**
	 * station_list, scenic and services_order have getters only, so their values come from
	 * deserialization or reflection rather than from setters.
	 */
	private List<ServiceStationDto> station_list;

	private List<ScenicDto> scenic;

	private int[] services_order;

	public List<ServiceStationDto> getStation_list() {
		return station_list;
	}

	public List<ScenicDto> getScenic() {
		return scenic;
	}

	/**
	 * Returns the stored array itself, so element changes made by a caller are also seen through
	 * this object.
	 */
	public int[] getServices_order() {
		return services_order;
	}

	public String getGift_enable() {
		return gift_enable;
	}

	public void setGift_enable(String gift_enable) {
		this.gift_enable = gift_enable;
	}

	public String getLbs_driver() {
		return lbs_driver;
	}

	public void setLbs_driver(String lbs_driver) {
		this.lbs_driver = lbs_driver;
	}

	public List<ServiceGlobalDto> getGlobal_list() {
		return global_list;
	}

	public void setGlobal_list(List<ServiceGlobalDto> global_list) {
		this.global_list = global_list;
	}

	public List<ServiceAirportDto> getAirport_list() {
		return airport_list;
	}

	public void setAirport_list(List<ServiceAirportDto> airport_list) {
		this.airport_list = airport_list;
	}

	public List<DriverlocDto> getDriver_list() {
		return driver_list;
	}

	public void setDriver_list(List<DriverlocDto> driver_list) {
		this.driver_list = driver_list;
	}

	public List<CityDto> getRealtime_service_city_list() {
		return realtime_service_city_list;
	}

	public void setRealtime_service_city_list(List<CityDto> realtime_service_city_list) {
		this.realtime_service_city_list = realtime_service_city_list;
	}

	public List<PhoneDto> getTel_area_code() {
		return tel_area_code;
	}

	public void setTel_area_code(List<PhoneDto> tel_area_code) {
		this.tel_area_code = tel_area_code;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	
	public static class Feedback implements Serializable {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_UNCHECKED = 0;
		@SerializedName("key")
		private String key;
		@SerializedName("value")
		private String value;
		/**
		 * Public and starting at TYPE_UNCHECKED, so a Feedback built by either constructor is
		 * unselected; isSelected is true only for exactly 1, so a value such as 2 written here
		 * directly counts as unselected.
		 */
		public int type = TYPE_UNCHECKED;

		public Feedback() {
		}

		public Feedback(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public boolean isSelected() {
			return type == TYPE_CHECKED;
		}

		public void setIsSelected(boolean isSelected) {
			type = isSelected ? TYPE_CHECKED : TYPE_UNCHECKED;
		}

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	public List<Feedback> getPassenger_feedback_star() {
		return passenger_feedback_star;
	}

	public void setPassenger_feedback_star(List<Feedback> passenger_feedback_star) {
		this.passenger_feedback_star = passenger_feedback_star;
	}
	
}
