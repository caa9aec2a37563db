/*
 * Wraps a list of CityCDto as one object; the getter returns the held list itself, which may be
 * null.
 */
package com.quavivia.client.common.beans;

import java.io.Serializable;
import java.util.List;

public class ListCityDto implements Serializable {
    private List<CityCDto> city_list;

    public List<CityCDto> getCity_list() {
        return city_list;
    }
}
