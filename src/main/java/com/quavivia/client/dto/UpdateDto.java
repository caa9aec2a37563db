/*
 * Update notice with four text fields and getters only. need_update and is_focus are strings
 * rather than booleans, so callers compare text.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class UpdateDto implements Serializable {
	private String need_update;
	private String is_focus;
	private String content;
	private String download_url;

	public String getNeed_update() {
		return need_update;
	}

	public String getIs_focus() {
		return is_focus;
	}

	public String getContent() {
		return content;
	}

	public String getDownload_url() {
		return download_url;
	}
}
