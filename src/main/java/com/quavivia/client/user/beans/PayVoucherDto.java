/*
 * A voucher whose amount is text and whose status is an int, both read-only.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class PayVoucherDto implements Serializable {
    private String amount;
    private int status;

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
