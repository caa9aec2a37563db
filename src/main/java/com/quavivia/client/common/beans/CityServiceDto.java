/*
 * Describes one service offered in a city: its id, a numeric type, a minimum and a maximum time
 * kept as strings, and a list of CarListDto entries. All fields can only be read, through the
 * getters.
 */
package com.quavivia.client.common.beans;

import com.quavivia.client.dto.CarListDto;
import java.io.Serializable;
import java.util.List;

public class CityServiceDto implements Serializable {
    private String id;
    private int type;
    private String min_time;
    private String max_time;
    private List<CarListDto> car_list;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMin_time() {
        return min_time;
    }

    public String getMax_time() {
        return max_time;
    }

    public List<CarListDto> getCar_list() {
        return car_list;
    }
}
