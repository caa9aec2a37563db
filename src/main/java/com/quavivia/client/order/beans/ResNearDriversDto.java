/*
 * Serializable response for nearby drivers: a small car icon URL for the map, an estimated wait
 * time as a string, and the list of DriverlocDto entries.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>
 * <b>Class Name：ResNearDriversDto</b>
 * </p>
 *
 */
public class ResNearDriversDto implements Serializable {

	private static final long serialVersionUID = 11l;

	private String car_icon;// 显示在地图上车的微型图标url
	private String estimate_time;// 预估等待时间
	/**
	 * The getter returns this same list reference, so changes made through it affect this object.
	 */
	private List<DriverlocDto> driver_list;// 相应司机列表

	public String getCar_icon() {
		return car_icon;
	}

	public void setCar_icon(String car_icon) {
		this.car_icon = car_icon;
	}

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
