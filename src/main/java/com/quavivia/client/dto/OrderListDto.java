/*
 * Wraps a single list of OrderItemDto entries named order_list, which is null until setOrder_list
 * is called.
 */
package com.quavivia.client.dto;

import java.util.List;

public class OrderListDto {
	private List<OrderItemDto> order_list;

	public List<OrderItemDto> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<OrderItemDto> order_list) {
		this.order_list = order_list;
	}
	
}
