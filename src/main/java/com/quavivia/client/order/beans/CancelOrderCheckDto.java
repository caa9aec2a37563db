/*
 * Carries three string values about a cancellation check: first_cancel, cancel_punish and
 * punish_amount. With no serialVersionUID declared, the JVM derives one from the class shape.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class CancelOrderCheckDto implements Serializable {
    private String first_cancel;
    private String cancel_punish;
    private String punish_amount;

    public String getFirst_cancel() {
        return first_cancel;
    }

    public void setFirst_cancel(String first_cancel) {
        this.first_cancel = first_cancel;
    }

    public String getCancel_punish() {
        return cancel_punish;
    }

    public void setCancel_punish(String cancel_punish) {
        this.cancel_punish = cancel_punish;
    }

    public String getPunish_amount() {
        return punish_amount;
    }

    public void setPunish_amount(String punish_amount) {
        this.punish_amount = punish_amount;
    }
}
