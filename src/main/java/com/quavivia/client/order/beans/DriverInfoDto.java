/*
 * Read-only holder for a driver's id, name, avatar, phone, rating, comment, star list and
 * certificate, each exposed only through a getter.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class DriverInfoDto implements Serializable {
    private String driver_id;
    private String driver_name;
    private String driver_avatar;
    private String driver_phone;
    /**
     * This is a boxed Float, so it is null until assigned. Auto-unboxing it into a float then
     * throws NullPointerException.
     */
    private Float driver_rating;
    private String driver_comment;
    private List<String> driver_star;
    private String certificate;

    public String getDriver_id() {
        return driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_avatar() {
        return driver_avatar;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public Float getDriver_rating() {
        return driver_rating;
    }

    public String getDriver_comment() {
        return driver_comment;
    }

    /**
     * Returns the list itself, not a copy, so a caller that changes it changes this object.
     */
    public List<String> getDriver_star() {
        return driver_star;
    }

    public String getCertificate() {
        return certificate;
    }
}
