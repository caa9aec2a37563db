/*
 * Immutable carrier for a driver: id, name, avatar and level id, all set once by the constructor
 * and read back through getters.
 */
package com.quavivia.client.order.event;

public class DriverEvent {
    private String driver_id;
    private String driver_name;
    private String driver_avatar;
    private String level_id;

    /**
     * Stores the arguments as given; a null argument is accepted and comes back unchanged from its
     * getter.
     */
    public DriverEvent(String driver_id, String driver_name, String driver_avatar, String level_id) {
        this.driver_id = driver_id;
        this.driver_name = driver_name;
        this.driver_avatar = driver_avatar;
        this.level_id = level_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_avatar() {
        return driver_avatar;
    }

    public String getLevel_id() {
        return level_id;
    }
}
