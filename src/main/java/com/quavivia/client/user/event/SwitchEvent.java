/*
 * Event carrying a city code string fixed at construction.
 */
package com.quavivia.client.user.event;

public class SwitchEvent {
    private String cityCode;

    public SwitchEvent(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
