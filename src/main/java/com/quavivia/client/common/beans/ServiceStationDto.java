/*
 * Describes a city's station services: the city's id, code, name and centre coordinates, its list
 * of stations, and two groups of service fields, one prefixed pick_station_ and one prefixed
 * to_station_. Each group holds a service id, a minimum and a maximum time and a car list. All
 * scalar values are strings, and all fields can only be read, through the getters.
 */
package com.quavivia.client.common.beans;

import com.quavivia.client.dto.CarListDto;
import java.io.Serializable;
import java.util.List;

public class ServiceStationDto implements Serializable {
    private String city_id;
    private String city_code;
    private String city_name;
    private String city_latitude;
    private String city_longitude;
    private List<StationsDto> stations;
    /**
     * The pick_station_ group and the to_station_ group have the same shape, so a change to one
     * group usually needs the same change in the other.
     */
    private String pick_station_service_id;
    /**
     * Times are strings, and min and max are not checked against each other here.
     */
    private String pick_station_min_time;
    private String pick_station_max_time;
    private List<CarListDto> pick_station_car_list;
    private String to_station_service_id;
    private String to_station_min_time;
    private String to_station_max_time;
    private List<CarListDto> to_station_car_list;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCity_latitude() {
        return city_latitude;
    }

    public String getCity_longitude() {
        return city_longitude;
    }

    public List<StationsDto> getStations() {
        return stations;
    }

    public String getPick_station_service_id() {
        return pick_station_service_id;
    }

    public String getPick_station_min_time() {
        return pick_station_min_time;
    }

    public String getPick_station_max_time() {
        return pick_station_max_time;
    }

    public List<CarListDto> getPick_station_car_list() {
        return pick_station_car_list;
    }

    public String getTo_station_service_id() {
        return to_station_service_id;
    }

    public String getTo_station_min_time() {
        return to_station_min_time;
    }

    public String getTo_station_max_time() {
        return to_station_max_time;
    }

    public List<CarListDto> getTo_station_car_list() {
        return to_station_car_list;
    }
}
