package com.quavivia.client.order.event;

/**
 * Event for order
 *
 */
public class OrderNotifyEvent {

    /**
     * Carries no data. Receiving it makes the service drop its current order and record the time
     * of the dismissal.
     */
    public OrderNotifyEvent() {
    }
}
