/*
 * Plain, non-serializable holder for the view_button and view_url strings and an integer flag; the
 * flag defaults to 0 while both strings default to null.
 */
package com.quavivia.client.order.beans;

public class OrderViewDto {

	private String view_button;
	private String view_url;
	private int view_flag;
	
	public int getView_flag() {
		return view_flag;
	}
	public void setView_flag(int view_flag) {
		this.view_flag = view_flag;
	}
	public String getView_url() {
		return view_url;
	}
	public void setView_url(String view_url) {
		this.view_url = view_url;
	}
	public String getView_button() {
		return view_button;
	}
	public void setView_button(String view_button) {
		this.view_button = view_button;
	}
	
	
}
