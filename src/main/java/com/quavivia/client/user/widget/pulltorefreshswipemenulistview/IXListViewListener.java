package com.quavivia.client.user.widget.pulltorefreshswipemenulistview;

/**
 * Pull down past the header: onRefresh; pull up past the footer: onLoadMore.
 */
public interface IXListViewListener {
	void onRefresh();

	void onLoadMore();
}
