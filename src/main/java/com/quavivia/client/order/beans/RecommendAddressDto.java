/*
 * Read-only holder for one recommended address. Name, detail, city code and coordinates are
 * Strings, plus an integer accuracy flag.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class RecommendAddressDto implements Serializable {
    private String address_name;
    private String address_detail;
    /**
     * This is a primitive int, so it reads 0 when never assigned. AddressEvent and
     * CurrentAddressEvent carry an int of the same name.
     */
    private int address_accurate;
    private String city_code;
    private String latitude;
    private String longitude;

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public int getAddress_accurate() {
        return address_accurate;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
