/*
 * Contract for types that expose and accept a CarInfoDto and a DriverInfoDto.
 */
package com.quavivia.client.order.beans;

public interface CarDriverInfoDto {
    public CarInfoDto getCar_info();
    public DriverInfoDto getDriver_info();

    public void setCar_info(CarInfoDto carInfoDto);
    public void setDriver_info(DriverInfoDto driverInfoDto);
}
