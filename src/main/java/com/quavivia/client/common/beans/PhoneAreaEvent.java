/*
 * Event object carrying one boolean, fixed at construction and read back by isGetPhoneArea.
 */
package com.quavivia.client.common.beans;

public class PhoneAreaEvent {
    private boolean isGetPhoneArea;

    public PhoneAreaEvent(boolean isGetPhoneArea) {
        this.isGetPhoneArea = isGetPhoneArea;
    }

    public boolean isGetPhoneArea() {
        return isGetPhoneArea;
    }
}
