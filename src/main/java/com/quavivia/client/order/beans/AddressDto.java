/*
 * Holds an address as the server sends it: an id, a name, detail text, an int for accuracy and the
 * coordinates as strings, all read through getters only. It is Serializable, so it can go into an
 * Intent extra or a Bundle.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class AddressDto implements Serializable {
    private String address_id;
    private String name;
    private String address_detail;
    private int address_accurate;
    /**
     * Coordinates are strings, so callers must parse them before any maths.
     */
    private String latitude;
    private String longitude;

    public String getAddress_id() {
        return address_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public int getAddress_accurate() {
        return address_accurate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
