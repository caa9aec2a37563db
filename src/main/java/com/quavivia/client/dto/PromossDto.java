/*
 * Holds a single image URL with a getter only; TaskStart.getPromoScreenTask maps its reply into
 * this type.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class PromossDto implements Serializable {
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
