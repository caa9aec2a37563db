/*
 * Read-only push payload of message type, order id, status, car_no and have_orders. All are text
 * except the numeric status, and the fields are filled by name-based mapping.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class PushMessage implements Serializable {
	private String message_type;
	private String order_id;
	private int status;
	private String car_no;
	private String have_orders;

	public String getMessage_type() {
		return message_type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public int getStatus() {
		return status;
	}

	public String getCar_no() {
		return car_no;
	}

	public String getHave_orders() {
		return have_orders;
	}
}
