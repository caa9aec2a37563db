package com.quavivia.client.dto;

import java.io.Serializable;

public class InvoiceTypeDto implements Serializable {
	private String invoiceName;

	public String getInvoiceName() {
		return invoiceName;
	}
}
