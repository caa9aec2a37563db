/*
 * Wraps an InvoiceBean together with an amount and a notice text. All three are read-only and null
 * when absent.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class InvoiceDto implements Serializable {
	private InvoiceBean invoice_info;

	private String amount;
	private String notice;

	public String getAmount() {
		return amount;
	}

	public String getNotice() {
		return notice;
	}

	public InvoiceBean getInvoice_info() {
		return invoice_info;
	}
}
