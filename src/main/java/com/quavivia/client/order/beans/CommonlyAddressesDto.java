/*
 * Groups a list of AddressDto entries with two single AddressDto slots, home_address and
 * company_address. Each is a plain reference that stays null until set.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class CommonlyAddressesDto implements Serializable {
    private List<AddressDto> address_list;

    private AddressDto home_address;

    private AddressDto company_address;

    public List<AddressDto> getAddress_list() {
        return address_list;
    }

    public void setAddress_list(List<AddressDto> address_list) {
        this.address_list = address_list;
    }

    public AddressDto getHome_address() {
        return home_address;
    }

    public void setHome_address(AddressDto home_address) {
        this.home_address = home_address;
    }

    public AddressDto getCompany_address() {
        return company_address;
    }

    public void setCompany_address(AddressDto company_address) {
        this.company_address = company_address;
    }
}
