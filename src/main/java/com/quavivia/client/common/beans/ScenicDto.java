/*
 * Groups a list of ScenicListDto entries under one city code; both are read through the getters
 * and may be null.
 */
package com.quavivia.client.common.beans;

import java.io.Serializable;
import java.util.List;

public class ScenicDto implements Serializable {
    private String city_code;
    private List<ScenicListDto> scenic_list;

    public String getCity_code() {
        return city_code;
    }

    public List<ScenicListDto> getScenic_list() {
        return scenic_list;
    }
}
