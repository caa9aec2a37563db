/*
 * Event holding one int payment result, 0 until setPaymentResult is called.
 */
package com.quavivia.client.user.event;

public class PaymentResultEvent {
    private int paymentResult;

    public int getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(int paymentResult) {
        this.paymentResult = paymentResult;
    }
}
