/*
 * Declares a single no-argument callback, onSelectAddress, with no result, for implementers to
 * supply.
 */
package com.quavivia.client.order.utils;

public interface OnSelectAddress{
	void onSelectAddress();
}
