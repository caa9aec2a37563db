/*
 * Event with one tag string, set once in the constructor, with no setter.
 */
package com.quavivia.client.user.event;

public class UseCarAfterSuccessfulRechargeEvent {
    private String tag;

    public UseCarAfterSuccessfulRechargeEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
