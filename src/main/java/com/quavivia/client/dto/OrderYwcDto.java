/*
 * Read-only order summary: seven fields with getters and no setters or constructor, so only
 * field-level mapping such as Gson's can fill them by their snake_case names. amount and
 * sub_amount are kept as text rather than numbers.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class OrderYwcDto implements Serializable {
	private String order_id;
	private String service_name;
	private int service_type;
	private int status;
	private String amount;
	private String sub_amount;
	private String created_at;

	public String getOrder_id() {
		return order_id;
	}

	public String getService_name() {
		return service_name;
	}

	public int getService_type() {
		return service_type;
	}

	public int getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public String getSub_amount() {
		return sub_amount;
	}

	public String getCreated_at() {
		return created_at;
	}
}
