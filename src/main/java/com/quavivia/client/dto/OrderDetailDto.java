/*
 * Groups the order, car and driver parts of one order's details. Each part is null when absent.
 */
package com.quavivia.client.dto;

import com.quavivia.client.order.beans.CarInfoDto;
import java.io.Serializable;

public class OrderDetailDto implements Serializable {
	private OrderInfoDto order_info;
	private CarInfoDto car_info;
	private DriverInfoDto driver_info;

	public OrderInfoDto getOrder_info() {
		return order_info;
	}

	public CarInfoDto getCar_info() {
		return car_info;
	}

	public DriverInfoDto getDriver_info() {
		return driver_info;
	}
}
