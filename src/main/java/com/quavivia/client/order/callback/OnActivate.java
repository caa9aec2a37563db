/*
 * Single-method callback that receives one untyped Object argument.
 */
package com.quavivia.client.order.callback;

public interface OnActivate {
	void activate(Object obj);
}
