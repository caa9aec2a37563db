/*
 * Holds a list of HistoryAddressDto under location_list, with a plain getter and setter.
 */
package com.quavivia.client.seting.beans;

import java.util.List;

public class HistoryAddressList {
	List<HistoryAddressDto> location_list;

	public List<HistoryAddressDto> getLocation_list() {
		return location_list;
	}

	public void setLocation_list(List<HistoryAddressDto> location_list) {
		this.location_list = location_list;
	}
	
	
}
