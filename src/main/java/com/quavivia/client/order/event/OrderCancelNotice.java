package com.quavivia.client.order.event;

/**
 * 取消订单的通知
 */
public class OrderCancelNotice {
}
