/*
 * Carries a single String, cancelOrNot, which is set at construction and can be replaced through
 * its setter; nothing here interprets it.
 */
package com.quavivia.client.order.event;

public class CancelOrderEvent {
    private String cancelOrNot;

    public CancelOrderEvent(String cancelOrNot) {
        this.cancelOrNot = cancelOrNot;
    }

    public String getCancelOrNot() {
        return cancelOrNot;
    }

    public void setCancelOrNot(String cancelOrNot) {
        this.cancelOrNot = cancelOrNot;
    }
}
