/*
 * Read-only contact holding a name and a phone number.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class DContact implements Serializable {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
