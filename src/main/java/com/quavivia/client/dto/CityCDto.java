package com.quavivia.client.dto;

import java.io.Serializable;

public class CityCDto implements Serializable {
	private String name;

	private String latitude;
	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}
}
