/*
 * Mutable carrier for one chosen place: two integer codes (type and choose_type), address and
 * street text, an integer accuracy flag, a city code, and latitude and longitude as doubles. Every
 * field has both a getter and a setter, so it is filled field by field.
 */
package com.quavivia.client.order.event;

/**
 * A place picked or located for an order (start, end, home, company...); type tells which slot it fills.
 */
public class AddressEvent {
    private int type;
    private int choose_type;
    private String address;
    private String street;
    private int address_accurate;
    private String city_code;
    /**
     * Doubles start at 0.0, so a place whose coordinates were never set reads as 0,0 rather than
     * as missing.
     */
    private double lat;
    private double lng;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChoose_type() {
        return choose_type;
    }

    public void setChoose_type(int choose_type) {
        this.choose_type = choose_type;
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

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
