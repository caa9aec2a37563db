/*
 * Wraps a list of InvoiceHistoryDto items in a single field, which the getter and setter read and
 * replace as a whole.
 */
package com.quavivia.client.account.beans;

import java.util.List;

public class InvoiceHistoryListDto {

    List<InvoiceHistoryDto> invoice_list;

    public List<InvoiceHistoryDto> getInvoice_list() {
        return invoice_list;
    }

    public void setInvoice_list(List<InvoiceHistoryDto> invoice_list) {
        this.invoice_list = invoice_list;
    }
}
