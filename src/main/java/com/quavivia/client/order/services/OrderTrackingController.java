/*
 * Declares order tracking operations. Detail fetch and cancel report back through ServiceCallback;
 * pulling starts and stops by order id.
 */
package com.quavivia.client.order.services;

import com.quavivia.client.order.beans.UserOrderDetailDto;

public interface OrderTrackingController {
    void getOrderDetail(String orderId, ServiceCallback<UserOrderDetailDto> callback);
    void startPullOrder(String orderId);
    void stopPullOrder(String orderId);
    void cancelOrder(String orderId, ServiceCallback<String> callback);
}
