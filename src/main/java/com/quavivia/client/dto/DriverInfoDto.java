/*
 * Read-only driver details: name, avatar reference, phone and rating.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class DriverInfoDto implements Serializable {
	private String driver_name;
	private String driver_avatar;
	private String driver_phone;
	/**
	 * The rating is text, so it must be parsed to compare or average it.
	 */
	private String driver_rating;

	public String getDriver_name() {
		return driver_name;
	}

	public String getDriver_avatar() {
		return driver_avatar;
	}

	public String getDriver_phone() {
		return driver_phone;
	}

	public String getDriver_rating() {
		return driver_rating;
	}
}
