package com.quavivia.client.dto;

import java.io.Serializable;

public class RechargeHistoryDto implements Serializable {
	private String amount;
	private String pay_type;
	private String created_at;

	public String getAmount() {
		return amount;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getCreated_at() {
		return created_at;
	}
}
