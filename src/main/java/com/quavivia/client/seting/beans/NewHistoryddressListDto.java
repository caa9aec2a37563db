/*
 * Wraps NewHistoryAddressDto items under address_list, which starts empty, so the getter returns
 * null only after setAddress_list(null).
 */
package com.quavivia.client.seting.beans;

import java.util.ArrayList;
import java.util.List;

public class NewHistoryddressListDto {

	List<NewHistoryAddressDto> address_list = new ArrayList<>();

	public List<NewHistoryAddressDto> getAddress_list() {
		return address_list;
	}

	public void setAddress_list(List<NewHistoryAddressDto> address_list) {
		this.address_list = address_list;
	}
}
