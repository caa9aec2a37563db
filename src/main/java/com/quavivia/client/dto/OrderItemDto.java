/*
 * Read-only list entry for one order: id, service name, booking time and an int status that
 * defaults to 0.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class OrderItemDto implements Serializable {
	private String order_id;
	private String service_name;
	private String book_time;
	private int status;

	public String getOrder_id() {
		return order_id;
	}

	public String getService_name() {
		return service_name;
	}

	public String getBook_time() {
		return book_time;
	}

	public int getStatus() {
		return status;
	}
}
