/*
 * Serializable holder for a single assess_share string tied to an order's grading; it stays null
 * until setAssess_share is called.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

/**
 * 
 * <p><b>Class Name：OrderGradeDto</b></p>
 *
 */
public class OrderGradeDto implements Serializable{ 
	
	private static final long serialVersionUID = 11l;
	
	private String assess_share;

	public String getAssess_share() {
		return assess_share;
	}

	public void setAssess_share(String assess_share) {
		this.assess_share = assess_share;
	}	
	
	
	
}
