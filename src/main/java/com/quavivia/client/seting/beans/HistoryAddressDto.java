/*
 * A serializable history address: a name, an address, and a latitude and longitude kept as
 * strings, not numbers.
 */
package com.quavivia.client.seting.beans;

import java.io.Serializable;

public class HistoryAddressDto implements Serializable {
    private String name;
    private String address;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
