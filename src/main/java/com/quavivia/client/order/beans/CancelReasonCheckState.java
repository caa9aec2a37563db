/*
 * Wraps one tag string, set in the constructor and readable only, so it cannot change afterwards.
 */
package com.quavivia.client.order.beans;

public class CancelReasonCheckState {
    private String tag;

    public CancelReasonCheckState(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
