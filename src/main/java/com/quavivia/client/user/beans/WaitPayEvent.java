/*
 * Event carrying one public boolean, mPay, which any holder can change after construction.
 */
package com.quavivia.client.user.beans;

public class WaitPayEvent {
    public boolean mPay;

    public WaitPayEvent(boolean mPay) {
        this.mPay = mPay;
    }
}
