package com.quavivia.client.order.callback;

import com.quavivia.client.order.view.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted method is called when the wheel view is starting to be
 * in the scroll mode The onScrollingFinished method is called when the wheel
 * view scrolling finished
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
