/*
 * A field-less event; posting it is the whole message.
 */
package com.quavivia.client.user.event;

public class AccountSecurityCloseEvent {
}
