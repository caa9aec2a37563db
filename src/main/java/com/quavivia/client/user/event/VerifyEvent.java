/*
 * Event carrying one int type, fixed when constructed.
 */
package com.quavivia.client.user.event;

public class VerifyEvent {
    private int type;

    public VerifyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
