/*
 * Company name plus its group list. The getter returns the stored list itself, which stays null if
 * it is absent.
 */
package com.quavivia.client.dto;

import com.quavivia.client.user.beans.DGroupList;
import java.io.Serializable;
import java.util.List;

public class DCompany implements Serializable {
	private String name;
	private List<DGroupList> group_list;

	public String getName() {
		return name;
	}

	public List<DGroupList> getGroup_list() {
		return group_list;
	}
}
