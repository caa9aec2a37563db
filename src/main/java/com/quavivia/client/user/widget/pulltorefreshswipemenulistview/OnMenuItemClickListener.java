package com.quavivia.client.user.widget.pulltorefreshswipemenulistview;

import com.quavivia.client.user.widget.listview.SwipeMenu;

/**
 * A tap on button index of the swipe menu of the row at position.
 */
public interface OnMenuItemClickListener {
	void onMenuItemClick(int position, SwipeMenu menu, int index);
}
