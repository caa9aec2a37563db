package com.quavivia.client.dto;

import java.io.Serializable;
import java.util.List;

public class ListCityDto implements Serializable {
	private List<CityCDto> city_list;

	public List<CityCDto> getCity_list() {
		return city_list;
	}
}
