/*
 * An empty, non-Serializable class; only its type can carry meaning to code that receives an
 * instance.
 */
package com.quavivia.client.user.beans;

public class FinshActivityEvent {
}
