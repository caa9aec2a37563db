/*
 * Carries one boolean login outcome, fixed when the event is constructed.
 */
package com.quavivia.client.promotion.event;

public class LoginSuccessEvent {
    private boolean success;

    public LoginSuccessEvent(boolean success) {
        this.success = success;
    }
}
