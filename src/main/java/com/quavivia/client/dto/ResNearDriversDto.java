/*
 * Pairs a list of DriverlocDto entries with an estimate_time string; both stay null until set, and
 * the class does not implement Serializable.
 */
package com.quavivia.client.dto;

import com.quavivia.client.order.beans.DriverlocDto;
import java.util.List;

public class ResNearDriversDto {
	private List<DriverlocDto> driver_list;
	
	/**
	 * Held as text with no unit or format check; callers parse it.
	 */
	private String estimate_time;

	public String getEstimate_time() {
		return estimate_time;
	}

	public void setEstimate_time(String estimate_time) {
		this.estimate_time = estimate_time;
	}

	public List<DriverlocDto> getDriver_list() {
		return driver_list;
	}

	public void setDriver_list(List<DriverlocDto> driver_list) {
		this.driver_list = driver_list;
	}
}
