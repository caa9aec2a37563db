/*
 * Wraps one OrderStatus value that is fixed at construction and can only be read through its
 * getter.
 */
package com.quavivia.client.order.event;

/**
 * 订单状态广播
 */
public class OrderEvent {

	public enum OrderStatus {
		ordering, cancel, finish
	}

	private OrderStatus orderStatus;

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public OrderEvent(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

}
