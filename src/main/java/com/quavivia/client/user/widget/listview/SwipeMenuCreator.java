package com.quavivia.client.user.widget.listview;

/**
 * Fills the swipe menu of each row.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
