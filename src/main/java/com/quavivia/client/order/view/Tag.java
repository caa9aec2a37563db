package com.quavivia.client.order.view;

/**
 * A tag of a TagListView: type 1 is selected, 0 not.
 */
public class Tag {

	private int id;
	private String title;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
