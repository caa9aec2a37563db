/*
 * City record with an id, a city code and a display name, all strings. Unlike most holders here,
 * it has setters, so code can build or change one.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class CityDto implements Serializable {
	private String id;
	private String city_code;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
