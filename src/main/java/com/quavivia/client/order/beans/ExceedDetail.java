/*
 * Read-only holder for one priced span of an excess charge: start time, end time and price, all
 * Strings.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class ExceedDetail implements Serializable {
    private String start_time;
    private String end_time;
    private String price;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPrice() {
        return price;
    }
}
