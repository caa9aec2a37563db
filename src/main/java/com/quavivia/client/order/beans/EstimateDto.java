/*
 * Read-only holder for a trip estimate: mile, time and night fee as Strings, plus one
 * EstimateInfoDto per entry of estimate_list. The getter returns that list without copying it.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class EstimateDto implements Serializable {
    private String mile;
    private String time;
    private String night_fee;
    private List<EstimateInfoDto> estimate_list;

    public String getMile() {
        return mile;
    }

    public String getTime() {
        return time;
    }

    public String getNight_fee() {
        return night_fee;
    }

    public List<EstimateInfoDto> getEstimate_list() {
        return estimate_list;
    }
}
