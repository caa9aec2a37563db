/*
 * Holds one private invoice_id string with a getter and setter that do no checks.
 */
package com.quavivia.client.account.beans;

public class InvoiceIdDto {

    private String invoice_id;

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }
}
