/*
 * Immutable carrier of one order id, set by the constructor and read by getOrderId.
 */
package com.quavivia.client.order.event;

public class OrderInfoEvent {
    private String orderId;

    public OrderInfoEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
