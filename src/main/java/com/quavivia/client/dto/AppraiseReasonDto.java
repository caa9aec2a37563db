/*
 * Wraps a list of ServiceAllDto.Feedback entries. The getter returns the stored list itself, and
 * the list stays null unless it is filled from outside.
 */
package com.quavivia.client.dto;

import java.io.Serializable;
import java.util.List;

public class AppraiseReasonDto implements Serializable {
	private List<ServiceAllDto.Feedback> passenger_feedback_star;

	public List<ServiceAllDto.Feedback> getPassenger_feedback_star() {
		return passenger_feedback_star;
	}
}
