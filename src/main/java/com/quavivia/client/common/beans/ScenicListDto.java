/*
 * Describes one scenic entry: a name, an image, coordinates, a minimum money amount, a destination
 * address name and two service fields. Every value, the coordinates and the money included, is a
 * string, so callers parse latitude, longitude and min_money before they use them as numbers.
 */
package com.quavivia.client.common.beans;

import java.io.Serializable;

public class ScenicListDto implements Serializable {
    private String name;
    private String image;
    private String latitude;
    private String longitude;
    private String min_money;
    private String to_address_name;
    private String single_service;
    private String double_service;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMin_money() {
        return min_money;
    }

    public String getTo_address_name() {
        return to_address_name;
    }

    public String getSingle_service() {
        return single_service;
    }

    public String getDouble_service() {
        return double_service;
    }
}
