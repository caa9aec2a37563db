/*
 * Has getters only, so the fields are filled by name from the reply. min_time and max_time arrive
 * as text. Nothing here creates car_list or city_services, so either stays null when the reply
 * lacks it.
 */
package com.quavivia.client.dto;

import com.quavivia.client.common.beans.CityServiceDto;
import java.io.Serializable;
import java.util.List;

/**
 * One service (type) with its booking window and car classes; city_services narrows it per city.
 */
public class ServiceGlobalDto implements Serializable {
	private String id;
	private String type;
	private String city_code;
	private String min_time;
	private String max_time;
	private List<CarListDto> car_list;
	private List<CityServiceDto> city_services;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getMin_time() {
		return min_time;
	}

	public String getMax_time() {
		return max_time;
	}

	public List<CarListDto> getCar_list() {
		return car_list;
	}

	public List<CityServiceDto> getCity_services() {
		return city_services;
	}
}
