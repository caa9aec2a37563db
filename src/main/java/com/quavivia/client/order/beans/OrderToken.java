/*
 * Serializable holder for the token string received after an order is placed; it stays null until
 * setOrder_token is called.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

/**
 * 
 * <p><b>Class Name：OrderToken</b></p>
 *
 */
public class OrderToken implements Serializable {

	private String order_token;// 下订单后的token

	public String getOrder_token() {
		return order_token;
	}

	public void setOrder_token(String order_token) {
		this.order_token = order_token;
	}
}
