/*
 * Serializable pair of an action string and an integer status; the getStatu and setStatu accessors
 * read and write the statue field.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class MoreActionDto implements Serializable{

	private static final long serialVersionUID = 11l;
	
	private String action;
	private int statue;
	
	public MoreActionDto(String action, int statue) {
		super();
		this.action = action;
		this.statue = statue;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getStatu() {
		return statue;
	}

	public void setStatu(int statue) {
		this.statue = statue;
	}

}
