package com.quavivia.client.dto;

import java.io.Serializable;

public class OrderStatusDto implements Serializable {
	private String status;
	private String driver_latitude;
	private String driver_longitude;
	private String fee;
	private String mile;
	private String time;

	public String getStatus() {
		return status;
	}

	public String getDriver_latitude() {
		return driver_latitude;
	}

	public String getDriver_longitude() {
		return driver_longitude;
	}

	public String getFee() {
		return fee;
	}

	public String getMile() {
		return mile;
	}

	public String getTime() {
		return time;
	}
}
