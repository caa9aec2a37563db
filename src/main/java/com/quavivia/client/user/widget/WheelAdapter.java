/*
 * Supplies items as strings by index, along with their count and a maximum length.
 */
package com.quavivia.client.user.widget;

public interface WheelAdapter {
	public int getItemsCount();
	public String getItem(int index);
	public int getMaximumLength();
}
