/*
 * Wraps the list of SelectDriver entries for a favourite drivers list; the list stays null until
 * setDrivers is called.
 */
package com.quavivia.client.order.beans;

import java.util.List;

/**
 * 
 * <p><b>Class Name：SelectDriverCollectListDto</b></p>
 *收藏列表实体类
 */
public class SelectDriverCollectListDto {
    private List<SelectDriver> drivers;

    public List<SelectDriver> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<SelectDriver> drivers) {
        this.drivers = drivers;
    }
}
