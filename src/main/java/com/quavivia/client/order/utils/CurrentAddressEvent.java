/*
 * Mutable carrier for a place: type, address, street, accuracy flag, city code and coordinates.
 * Type, address, street and accuracy have getters and setters. City code, latitude and longitude
 * have setters only, unlike AddressEvent, which exposes getters for them too.
 */
package com.quavivia.client.order.utils;

public class CurrentAddressEvent {
    private int type;
    private String address;
    private String street;
    private int address_accurate;
    private String city_code;
    /**
     * Both doubles stay at 0.0 until setLat and setLng run.
     */
    private double lat;
    private double lng;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getAddress_accurate() {
        return address_accurate;
    }

    public void setAddress_accurate(int address_accurate) {
        this.address_accurate = address_accurate;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
