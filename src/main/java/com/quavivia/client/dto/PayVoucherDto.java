package com.quavivia.client.dto;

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
