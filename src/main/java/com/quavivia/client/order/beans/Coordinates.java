/*
 * Holds a position as a heading, latitude and longitude stored as strings, and an int timestamp,
 * each with a getter and setter. It is Serializable, so it can be passed in a Bundle.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class Coordinates implements Serializable {
    /**
     * A float, which unlike the coordinates needs no parsing.
     */
    private float direction;
    /**
     * Strings, so callers parse them before use, for instance with Double.parseDouble.
     */
    private String latitude;
    private String longitude;
    /**
     * An int holds at most 2,147,483,647, so a millisecond count such as
     * System.currentTimeMillis() would not fit, while a count in seconds can.
     */
    private int timestamp;

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
