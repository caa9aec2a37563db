package com.quavivia.client.order.event;

import com.quavivia.client.order.beans.OrderStatusDto;

/**
 * A poll of the order status: the new status, or the error code and message when the poll failed.
 */
public class OrderStatusChangedEvent {
    private OrderStatusDto orderStatusDto;
    private int code;
    private String message;

    public OrderStatusDto getOrderStatusDto() {
        return orderStatusDto;
    }

    public void setOrderStatusDto(OrderStatusDto orderStatusDto) {
        this.orderStatusDto = orderStatusDto;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
