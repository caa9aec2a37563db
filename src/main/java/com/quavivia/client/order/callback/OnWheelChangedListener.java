/*
 * Callback that receives a WheelView together with its old and new int values.
 */
package com.quavivia.client.order.callback;

import com.quavivia.client.order.view.WheelView;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
