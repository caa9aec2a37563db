/*
 * Describes a car with its plate number, names, colour, an icon string and a level id, all strings
 * with getters only. It is Serializable, so it can go into an Intent extra.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class CarInfoDto implements Serializable {
    private String car_no;
    private String car_name;
    private String car_model_name;
    private String car_color;
    private String car_icon;
    /**
     * The level id is a string, so compare it with equals rather than as a number.
     */
    private String car_level_id;

    public String getCar_no() {
        return car_no;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getCar_model_name() {
        return car_model_name;
    }

    public String getCar_color() {
        return car_color;
    }

    public String getCar_icon() {
        return car_icon;
    }

    public String getCar_level_id() {
        return car_level_id;
    }
}
