/*
 * Callback with one void, no-argument method for implementers to supply.
 */
package com.quavivia.client.order.callback;

public interface OnSelectAddress {
	/**
	 * 唤起选择地址的界面
	 */
	public abstract void onSelectAddress();
}
