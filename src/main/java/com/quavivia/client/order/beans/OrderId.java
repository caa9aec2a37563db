/*
 * Read-only holder of one order id; SendOrder reads it once an order has been created.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class OrderId implements Serializable {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
