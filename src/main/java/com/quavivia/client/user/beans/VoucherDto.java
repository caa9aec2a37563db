/*
 * Serializable pairing of a PayVoucherDto under voucher_info with an amount kept as a String, so
 * any parsing of the amount happens outside this class.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class VoucherDto implements Serializable {

    private static final long serialVersionUID = 11L;
    private PayVoucherDto voucher_info;

    public PayVoucherDto getVoucher_info() {
        return voucher_info;
    }

    public void setVoucher_info(PayVoucherDto voucher_info) {
        this.voucher_info = voucher_info;
    }

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
