/*
 * Data for one driver in a service-number list: id, name, avatar, rating, car plate, model, colour
 * and level. Getters and setters read and write the fields directly, with no checks.
 */
package com.quavivia.client.order.beans;

/**
 *
 * <p><b>Class Name：SelectDriver</b></p>
 *服务号司机实体类
 */
public class SelectDriver  {
    /**
     * Kept as a string, so compare ids with equals rather than ==.
     */
    private String driver_id;
    /**
     * A boxed Float, so it may be null; unboxing it into a float without a null check throws
     * NullPointerException.
     */
    private Float driver_rating;
    private String driver_avatar;
    private String service_number;
    private String driver_name;
    private String car_no;
    private String car_name;
    private String level_id;
    /**
     * Also boxed, so a missing value stays null rather than 0 and must be checked before unboxing
     * to int.
     */
    private Integer service;
    private String car_color;

    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public Float getDriver_rating() {
        return driver_rating;
    }

    public void setDriver_rating(Float driver_rating) {
        this.driver_rating = driver_rating;
    }

    public String getDriver_avatar() {
        return driver_avatar;
    }

    public void setDriver_avatar(String driver_avatar) {
        this.driver_avatar = driver_avatar;
    }

    public String getService_number() {
        return service_number;
    }

    public void setService_number(String service_number) {
        this.service_number = service_number;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public Integer getService() {
        return service;
    }

    public void setService(Integer service) {
        this.service = service;
    }
}
