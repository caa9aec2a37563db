/*
 * Same shape as OrderInfoEvent: one order id fixed at construction, so only its class sets it
 * apart.
 */
package com.quavivia.client.order.event;

public class OrderIngEvent {
    private String orderId;

    public OrderIngEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
