/*
 * A serializable push payload: message type, order id, integer status, car number, batch id and
 * link. No method here assigns the fields; the getters are the only access, and status defaults to
 * 0.
 */
package com.quavivia.client.receiver.bean;

import java.io.Serializable;

public class CustomContent implements Serializable {
    private String message_type;
    private String order_id;
    private int status;
    private String car_no;
    private String batch_id;
    private String link;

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

    public String getBatch_id() {
        return batch_id;
    }

    public String getLink() {
        return link;
    }
}
