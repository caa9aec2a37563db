/*
 * Wraps a list of UserOrderDto; the getter returns the list itself, not a copy.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class UserOrderListDto implements Serializable {
    private List<UserOrderDto> order_list;

    public List<UserOrderDto> getOrder_list() {
        return order_list;
    }
}
