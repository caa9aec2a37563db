/*
 * Gift title, description and URL with getters only. TaskStart's gift-amount and gift calls both
 * map their replies into this one type.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class ResDto implements Serializable {
	private String gift_title;
	private String gift_desc;
	private String gift_url;

	public String getGift_title() {
		return gift_title;
	}

	public String getGift_desc() {
		return gift_desc;
	}

	public String getGift_url() {
		return gift_url;
	}
}
