package com.quavivia.client.dto;

import java.io.Serializable;

public class DriverlocDto implements Serializable {
	private String level_id;
	private String latitude;
	private String longitude;

	public String getLevel_id() {
		return level_id;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
