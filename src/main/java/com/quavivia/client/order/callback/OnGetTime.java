/*
 * Callback that receives one String, named year_month_hour, through onGetTime.
 */
package com.quavivia.client.order.callback;

public interface OnGetTime {
	public abstract void onGetTime(String year_month_hour);
}
