/*
 * Serializable order detail combining driver, car and order information. Like OrderDriverInfoDto
 * it implements CarDriverInfoDto, and it adds the UserOrderDto order_info field.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

/**
 * 
 * <p><b>Class Name：UserOrderDetailDto</b></p>
 *
 */
public class UserOrderDetailDto implements CarDriverInfoDto, Serializable{
	
	private static final long serialVersionUID = 11l;

	private DriverInfoDto driver_info;
	private CarInfoDto car_info;
	/**
	 * Order data specific to this detail; like the other two fields, it stays null until its
	 * setter is called.
	 */
	private UserOrderDto order_info;
	
	public DriverInfoDto getDriver_info() {
		return driver_info;
	}
	public void setDriver_info(DriverInfoDto driver_info) {
		this.driver_info = driver_info;
	}
	public CarInfoDto getCar_info() {
		return car_info;
	}
	public void setCar_info(CarInfoDto car_info) {
		this.car_info = car_info;
	}
	public UserOrderDto getOrder_info() {
		return order_info;
	}
	public void setOrder_info(UserOrderDto order_info) {
		this.order_info = order_info;
	}
}
