/*
 * Holds one order record: ids, order and service type, status, city, booking and creation times,
 * flight number, scenic, passenger, and start and end places with POI names and coordinates. It
 * also holds the car level, named driver, note, image and grade, then money fields: amount, pre,
 * face and sub amounts, wait_pay, pay mode, coupon and rule text, and a breakdown of prices,
 * charges and fees. Most fields have only getters. The end address, its two coordinates and the
 * grade also have setters, so only those four can change after the object exists. UserOrderListDto
 * carries a list of these.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class UserOrderDto implements Serializable {
    private String order_id;
    private String order_type;
    private String service_id;
    /**
     * service_type and status are primitive ints, so an absent value reads as 0 and cannot be told
     * apart from a real 0.
     */
    private int service_type;
    private String service_type_name;
    private String service_name;
    /**
     * Kept as an int here, while OrderStatusDto keeps its status as a String, so parse one before
     * comparing the two.
     */
    private int status;
    private String city_code;
    private String city_name;
    private String book_time;
    private String created_at;
    private String flight_no;
    private String scenic;
    private String passenger_name;
    private String passenger_phone;
    private String from_address;
    private String from_poi_name;
    /**
     * Coordinates are Strings, so parse them, for example with Double.parseDouble, before building
     * a map point. A null or non-numeric value makes that parse throw.
     */
    private String from_latitude;
    private String from_longitude;
    private String to_address;
    private String to_poi_name;
    private String to_latitude;
    private String to_longitude;
    private String level_id;
    private String car_level_name;
    private String specify_driver_name;
    private String note;
    private String order_img;
    /**
     * Primitive int starting at 0; setGrade is the only shown way to write it.
     */
    private int grade;
    /**
     * This is a boxed Double, unlike wait_pay, so it can be null. Auto-unboxing it then throws
     * NullPointerException.
     */
    private Double amount;
    /**
     * The remaining amounts and every fee below are Strings, so sums or comparisons need parsing
     * first. Any one never assigned stays null.
     */
    private String pre_amount;
    private String face_amount;
    private String sub_amount;
    /**
     * Primitive double, so it reads 0.0 when never assigned; a zero cannot be told apart from a
     * value that was never set.
     */
    private double wait_pay;
    private String pay_mode;
    private String coupon_text;
    private String rule_content_simple;
    private String base_price;
    private String service_length;
    private String service_mileage;
    private String exceed_km_fee;
    private String exceed_time_fee;
    private String wait_time;
    private String real_night_fee;
    private String actual_kongshi_fee;
    private String high_speed_charge;
    private String park_charge;
    private String air_service_charge;
    private String dispatch_charge;
    private String specify_amount;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getService_id() {
        return service_id;
    }

    public int getService_type() {
        return service_type;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public String getService_name() {
        return service_name;
    }

    public int getStatus() {
        return status;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getBook_time() {
        return book_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getFlight_no() {
        return flight_no;
    }

    public String getScenic() {
        return scenic;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public String getFrom_address() {
        return from_address;
    }

    public String getFrom_poi_name() {
        return from_poi_name;
    }

    public String getFrom_latitude() {
        return from_latitude;
    }

    public String getFrom_longitude() {
        return from_longitude;
    }

    public String getTo_address() {
        return to_address;
    }

    /**
     * Replaces only the address text. Update to_latitude and to_longitude through their own
     * setters too, or the three fields will describe different places.
     */
    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public String getTo_poi_name() {
        return to_poi_name;
    }

    public String getTo_latitude() {
        return to_latitude;
    }

    public void setTo_latitude(String to_latitude) {
        this.to_latitude = to_latitude;
    }

    public String getTo_longitude() {
        return to_longitude;
    }

    public void setTo_longitude(String to_longitude) {
        this.to_longitude = to_longitude;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getCar_level_name() {
        return car_level_name;
    }

    public String getSpecify_driver_name() {
        return specify_driver_name;
    }

    public String getNote() {
        return note;
    }

    public String getOrder_img() {
        return order_img;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Overwrites the grade in place, so anything holding this same object sees the new value at
     * once.
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public Double getAmount() {
        return amount;
    }

    public String getPre_amount() {
        return pre_amount;
    }

    public String getFace_amount() {
        return face_amount;
    }

    public String getSub_amount() {
        return sub_amount;
    }

    public double getWait_pay() {
        return wait_pay;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public String getCoupon_text() {
        return coupon_text;
    }

    public String getRule_content_simple() {
        return rule_content_simple;
    }

    public String getBase_price() {
        return base_price;
    }

    public String getService_length() {
        return service_length;
    }

    public String getService_mileage() {
        return service_mileage;
    }

    public String getExceed_km_fee() {
        return exceed_km_fee;
    }

    public String getExceed_time_fee() {
        return exceed_time_fee;
    }

    public String getWait_time() {
        return wait_time;
    }

    public String getReal_night_fee() {
        return real_night_fee;
    }

    public String getActual_kongshi_fee() {
        return actual_kongshi_fee;
    }

    public String getHigh_speed_charge() {
        return high_speed_charge;
    }

    public String getPark_charge() {
        return park_charge;
    }

    public String getAir_service_charge() {
        return air_service_charge;
    }

    public String getDispatch_charge() {
        return dispatch_charge;
    }

    public String getSpecify_amount() {
        return specify_amount;
    }
}
