/*
 * Carries two driver times, driver_get_to_time and driver_outset_time, as unparsed strings.
 */
package com.quavivia.client.order.beans;

public class DriverTime {
    private String driver_get_to_time;
    private String driver_outset_time;

    public String getDriver_get_to_time() {
        return driver_get_to_time;
    }

    public void setDriver_get_to_time(String driver_get_to_time) {
        this.driver_get_to_time = driver_get_to_time;
    }

    public String getDriver_outset_time() {
        return driver_outset_time;
    }

    public void setDriver_outset_time(String driver_outset_time) {
        this.driver_outset_time = driver_outset_time;
    }
}
