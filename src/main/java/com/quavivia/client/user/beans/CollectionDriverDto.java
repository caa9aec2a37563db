/*
 * Read-only fields describing one driver and that driver's car; with no setters, values arrive
 * only by reflection or deserialization.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class CollectionDriverDto implements Serializable {
    private String driver_id;
    private String driver_name;
    private String driver_avatar;
    /**
     * The only numeric field, and it reads 0.0 when absent, so a real 0 and a missing value cannot
     * be told apart.
     */
    private float driver_rating;
    private String service_number;
    private String car_no;
    private String car_name;
    private String car_color;

    public String getDriver_id() {
        return driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_avatar() {
        return driver_avatar;
    }

    public float getDriver_rating() {
        return driver_rating;
    }

    public String getService_number() {
        return service_number;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getCar_color() {
        return car_color;
    }
}
