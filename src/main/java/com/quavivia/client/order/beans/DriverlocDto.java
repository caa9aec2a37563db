/*
 * Read-only holder for one driver location fix: level id, latitude, longitude, bearing and time.
 * All of them are Strings, so callers must parse them before doing any arithmetic.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class DriverlocDto implements Serializable {
    private String level_id;
    private String latitude;
    private String longitude;
    private String bearing;
    private String time;

    public String getLevel_id() {
        return level_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getBearing() {
        return bearing;
    }

    public String getTime() {
        return time;
    }
}
