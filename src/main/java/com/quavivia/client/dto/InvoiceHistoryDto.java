package com.quavivia.client.dto;

import java.io.Serializable;

public class InvoiceHistoryDto implements Serializable {
	private String title;
	private String content;
	private String amount;
	private String status;
	private String user_name;
	private String phone;
	private String address;
	private String post_code;
	private String remark;
	private String updated_at;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getPost_code() {
		return post_code;
	}

	public String getRemark() {
		return remark;
	}

	public String getUpdated_at() {
		return updated_at;
	}
}
