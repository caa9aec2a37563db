/*
 * One order id fixed at construction; only its class, not its content, distinguishes it from
 * OrderInfoEvent and OrderIngEvent.
 */
package com.quavivia.client.order.event;

public class OrderTrackingEvent {
    private String orderId;

    public OrderTrackingEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
