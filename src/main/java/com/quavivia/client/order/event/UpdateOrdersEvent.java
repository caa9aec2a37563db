/*
 * Holds a boolean and an int index with no constructor, so they read false and 0 until their
 * setters are called.
 */
package com.quavivia.client.order.event;

public class UpdateOrdersEvent {
    private boolean update_orders_item;
    private int order_index;

    public boolean isUpdate_orders_item() {
        return update_orders_item;
    }

    public void setUpdate_orders_item(boolean update_orders_item) {
        this.update_orders_item = update_orders_item;
    }

    public int getOrder_index() {
        return order_index;
    }

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

}
