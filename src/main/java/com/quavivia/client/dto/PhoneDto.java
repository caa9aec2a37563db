/*
 * Read-only pair of a code and its cn_name, with getters only; the fields are filled by name.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class PhoneDto implements Serializable {
	private String code;
	private String cn_name;

	public String getCode() {
		return code;
	}

	public String getCn_name() {
		return cn_name;
	}
}
