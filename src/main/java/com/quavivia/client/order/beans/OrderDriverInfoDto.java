/*
 * Serializable holder pairing a car's CarInfoDto with a driver's DriverInfoDto for an order; it
 * implements CarDriverInfoDto, as UserOrderDetailDto also does, so both can be handled through
 * that type.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

/**
 * 
 * <p><b>Class Name：OrderDriverInfoDto</b></p>
 *
 */
public class OrderDriverInfoDto implements CarDriverInfoDto, Serializable{
	
	private static final long serialVersionUID = 11l;

	// 车辆信息
	private CarInfoDto car_info;
	
	// 司机信息
	private DriverInfoDto driver_info;

	public CarInfoDto getCar_info() {
		return car_info;
	}

	public void setCar_info(CarInfoDto car_info) {
		this.car_info = car_info;
	}

	public DriverInfoDto getDriver_info() {
		return driver_info;
	}

	public void setDriver_info(DriverInfoDto driver_info) {
		this.driver_info = driver_info;
	}

}
