/*
 * Read-only invoice details: title, type, recipient name, phone, address and post code, all text.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class InvoiceBean implements Serializable {
	private String title;
	/**
	 * invoice_type is a string whose allowed values are not given here.
	 */
	private String invoice_type;
	private String user_name;
	private String phone;
	private String address;
	private String post_code;

	public String getTitle() {
		return title;
	}

	public String getInvoice_type() {
		return invoice_type;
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
}
