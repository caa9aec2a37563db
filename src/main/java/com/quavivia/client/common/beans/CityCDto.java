package com.quavivia.client.common.beans;

import java.io.Serializable;

/**
 * A city the app serves, by id, code, name and centre; the list of them is cached and passed between screens.
 */
public class CityCDto implements Serializable {
    private String id;
    private String code;
    private String name;
    private String latitude;
    private String longitude;

    public CityCDto(String id, String code, String name, String latitude, String longitude) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
