/*
 * Fare settings for one level: the level id, starting price, free duration and free distance. All
 * four are strings, so any arithmetic needs the caller to parse them and handle a null or
 * non-numeric value.
 */
package com.quavivia.client.order.beans;

/**
 * 
 * <p><b>Class Name：Price</b></p>
 *
 */
public class Price {

	//等级id
	private String level_id;
	//起步价
	private String base_price;
	//免费时长
	private String free_time_length;
	//免费距离
	private String free_distance;
	
	public String getLevel_id() {
		return level_id;
	}
	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}
	public String getBase_price() {
		return base_price;
	}
	public void setBase_price(String base_price) {
		this.base_price = base_price;
	}
	public String getFree_time_length() {
		return free_time_length;
	}
	public void setFree_time_length(String free_time_length) {
		this.free_time_length = free_time_length;
	}
	public String getFree_distance() {
		return free_distance;
	}
	public void setFree_distance(String free_distance) {
		this.free_distance = free_distance;
	}
}
