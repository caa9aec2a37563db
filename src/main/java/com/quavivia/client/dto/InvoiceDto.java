package com.quavivia.client.dto;

import java.io.Serializable;

public class InvoiceDto implements Serializable {
	private String amount;
	private String notice;

	public String getAmount() {
		return amount;
	}

	public String getNotice() {
		return notice;
	}
}
