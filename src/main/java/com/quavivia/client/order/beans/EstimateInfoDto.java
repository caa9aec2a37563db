/*
 * Read-only holder for the price estimate of one level id. Amount and discount are Strings, while
 * the exceeded mileage, exceeded time, long distance, tolls and fence amounts are ints. Two
 * ExceedDetail lists break down the exceeded mileage and the exceeded time.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class EstimateInfoDto implements Serializable {
    private String level_id;
    private String amount;
    private String discount;
    /**
     * Primitive ints start at 0, so an absent amount reads as 0 rather than as missing. The String
     * fields, by contrast, stay null.
     */
    private int exceed_mileage_amount;
    private List<ExceedDetail> exceed_mileage_detail;
    private int exceed_time_amount;
    private List<ExceedDetail> exceed_time_detail;
    private int long_distance_amount;
    private int tolls;
    private int fence_amount;

    public String getLevel_id() {
        return level_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public int getExceed_mileage_amount() {
        return exceed_mileage_amount;
    }

    public List<ExceedDetail> getExceed_mileage_detail() {
        return exceed_mileage_detail;
    }

    public int getExceed_time_amount() {
        return exceed_time_amount;
    }

    public List<ExceedDetail> getExceed_time_detail() {
        return exceed_time_detail;
    }

    public int getLong_distance_amount() {
        return long_distance_amount;
    }

    public int getTolls() {
        return tolls;
    }

    public int getFence_amount() {
        return fence_amount;
    }
}
