/*
 * Carries one order's details as plain strings: order id, booking time, start and end place names,
 * service type and car level names, two phone numbers, mileage, amount, city name and order type.
 * Each field has a matching getter and setter that do no checks, so null or empty values pass
 * through unchanged.
 */
package com.quavivia.client.account.beans;

public class EOrder {

    /**
     * These fields have no access modifier, so classes in this package can read and write them
     * directly without going through the setters.
     */
    String order_id;
    String book_time;
    String from_poi_name;
    String to_poi_name;
    String service_type_name;
    String car_level_name;
    String custom_phone;
    String passenger_phone;
    /**
     * Mileage and amount are strings, not numbers, so any code that calculates with them must
     * parse them and handle text that cannot be parsed.
     */
    String mileage;
    String amount;
    String city_name;
    String order_type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public String getFrom_poi_name() {
        return from_poi_name;
    }

    public void setFrom_poi_name(String from_poi_name) {
        this.from_poi_name = from_poi_name;
    }

    public String getTo_poi_name() {
        return to_poi_name;
    }

    public void setTo_poi_name(String to_poi_name) {
        this.to_poi_name = to_poi_name;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public void setService_type_name(String service_type_name) {
        this.service_type_name = service_type_name;
    }

    public String getCar_level_name() {
        return car_level_name;
    }

    public void setCar_level_name(String car_level_name) {
        this.car_level_name = car_level_name;
    }

    public String getCustom_phone() {
        return custom_phone;
    }

    public void setCustom_phone(String custom_phone) {
        this.custom_phone = custom_phone;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
}
