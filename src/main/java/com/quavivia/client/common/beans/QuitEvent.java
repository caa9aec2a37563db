package com.quavivia.client.common.beans;

/**
 * Posted when the app must close (a forced update was refused); every registered activity finishes.
 */
public class QuitEvent {
}
