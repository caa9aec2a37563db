/*
 * Holds a gift's title, description and URL as Strings behind plain accessors, all null until set.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class ShareGiftDto implements Serializable {
	/**
	 * Uses 1L where other DTOs here use 11L; each class checks only its own value, so changing
	 * this one breaks reading older ShareGiftDto streams alone.
	 */
	private static final long serialVersionUID = 1L;
	private String gift_title;
	private String gift_desc;
	private String gift_url;

	public String getGift_title() {
		return gift_title;
	}

	public void setGift_title(String gift_title) {
		this.gift_title = gift_title;
	}

	public String getGift_desc() {
		return gift_desc;
	}

	public void setGift_desc(String gift_desc) {
		this.gift_desc = gift_desc;
	}

	public String getGift_url() {
		return gift_url;
	}

	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}

}
