/*
 * Serializable wrapper around one list of CollectionDriverDto entries under drivers; the list
 * stays null until it is set.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.List;

public class DriverInfoListDto implements Serializable {

    private static final long serialVersionUID = 11L;

    private List<CollectionDriverDto> drivers;

    public List<CollectionDriverDto> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<CollectionDriverDto> drivers) {
        this.drivers = drivers;
    }
}
