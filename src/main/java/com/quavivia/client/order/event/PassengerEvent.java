/*
 * Holds three passenger strings set by the constructor, each with its own getter and setter and no
 * validation.
 */
package com.quavivia.client.order.event;

public class PassengerEvent {
    private String passenger;
    private String passenger_phone;
    private String passenger_area;

    /**
     * Parameter order is name, area, phone, which differs from the field order, so callers must
     * pass the area before the phone.
     */
    public PassengerEvent(String passenger, String passenger_area, String passenger_phone) {
        this.passenger = passenger;
        this.passenger_phone = passenger_phone;
        this.passenger_area = passenger_area;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getPassenger() {
        return passenger;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public String getPassenger_area() {
        return passenger_area;
    }

    public void setPassenger_area(String passenger_area) {
        this.passenger_area = passenger_area;
    }
}
