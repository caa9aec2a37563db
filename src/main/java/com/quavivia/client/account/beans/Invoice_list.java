/*
 * Holds the invoice history records of a response as a list of InvoiceHistoryDto, reached through
 * its getter and setter.
 */
package com.quavivia.client.account.beans;

import java.util.List;

/**
 * 发票历史记录返回bean
 */

public class Invoice_list {

    List<InvoiceHistoryDto> invoice_list;

    public List<InvoiceHistoryDto> getInvoice_list() {
        return invoice_list;
    }

    public void setInvoice_list(List<InvoiceHistoryDto> invoice_list) {
        this.invoice_list = invoice_list;
    }

}
