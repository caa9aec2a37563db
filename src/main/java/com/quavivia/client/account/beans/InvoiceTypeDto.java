package com.quavivia.client.account.beans;

import java.io.Serializable;

public class InvoiceTypeDto implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The type's name, under the name the old invoice-type list reads it by. */
    public String getInvoiceName() {
        return name;
    }
}
