/*
 * A serializable history address with a POI name, address detail, and latitude and longitude held
 * as strings. Nothing here assigns the fields.
 */
package com.quavivia.client.seting.beans;

import java.io.Serializable;

public class NewHistoryAddressDto implements Serializable {
    private String poi_name;
    private String address_detail;
    private String latitude;
    private String longitude;

    public String getPoi_name() {
        return poi_name;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
