/*
 * Describes one city's airport service: its identity and coordinates, a list of AirportsDto, and
 * two parallel groups of jieji and songji values, each with a service id, a CarListDto list and
 * min and max times. All scalar values are Strings, and nothing checks that a min time is below
 * its max. City coordinates and both service ids have getters but no setters, so outside code can
 * fill them only through reflection-based mapping or deserialization.
 */
package com.quavivia.client.dto;

import java.io.Serializable;
import java.util.List;

public class ServiceAirportDto implements Serializable {
	/**
	 * Serialization also writes the airports and car lists, so their AirportsDto and CarListDto
	 * elements must be serializable or writing fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 11L;

	private List<AirportsDto> airports;

	private String city_id;

	private String city_name;
	
	private String city_code;

	private String city_latitude;

	private String city_longitude;

	private String jieji_service_id;

	private String songji_service_id;

	public String getCity_latitude() {
		return city_latitude;
	}

	public String getCity_longitude() {
		return city_longitude;
	}

	public String getJieji_service_id() {
		return jieji_service_id;
	}

	public String getSongji_service_id() {
		return songji_service_id;
	}

	private List<CarListDto> jieji_car_list;

	private List<CarListDto> songji_car_list;

	/**
	 * Kept as text, so comparing two of these as Strings goes character by character and puts "9"
	 * after "10"; parse them before comparing.
	 */
	private String jieji_min_time;

	private String jieji_max_time;

	private String songji_min_time;

	private String songji_max_time;

	public String getJieji_max_time() {
		return jieji_max_time;
	}

	public void setJieji_max_time(String jieji_max_time) {
		this.jieji_max_time = jieji_max_time;
	}

	public String getJieji_min_time() {
		return jieji_min_time;
	}

	public void setJieji_min_time(String jieji_min_time) {
		this.jieji_min_time = jieji_min_time;
	}

	public String getSongji_max_time() {
		return songji_max_time;
	}

	public void setSongji_max_time(String songji_max_time) {
		this.songji_max_time = songji_max_time;
	}

	public String getSongji_min_time() {
		return songji_min_time;
	}

	public void setSongji_min_time(String songji_min_time) {
		this.songji_min_time = songji_min_time;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public List<CarListDto> getJieji_car_list() {
		return jieji_car_list;
	}

	public void setJieji_car_list(List<CarListDto> jieji_car_list) {
		this.jieji_car_list = jieji_car_list;
	}

	public List<CarListDto> getSongji_car_list() {
		return songji_car_list;
	}

	public void setSongji_car_list(List<CarListDto> songji_car_list) {
		this.songji_car_list = songji_car_list;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public List<AirportsDto> getAirports() {
		return airports;
	}

	public void setAirports(List<AirportsDto> airports) {
		this.airports = airports;
	}

}
