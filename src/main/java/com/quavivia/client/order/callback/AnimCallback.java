/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.quavivia.client.order.callback;

public interface AnimCallback {
	void finish();
}
