package com.quavivia.client.user.widget.listview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind a row, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
