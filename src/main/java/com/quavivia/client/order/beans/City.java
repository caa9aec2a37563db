/*
 * Pairs a city code with its name, both strings read through getters; Serializable.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class City implements Serializable {
    private String city_code;
    private String city_name;

    public String getCity_code() {
        return city_code;
    }

    public String getCity_name() {
        return city_name;
    }
}
