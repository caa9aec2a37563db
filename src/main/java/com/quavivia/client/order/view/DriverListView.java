package com.quavivia.client.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The drivers list of the specify-driver screen: a ListView as tall as all its rows, so it scrolls
 * with the page around it.
 */
public class DriverListView extends ListView {

	public DriverListView(Context context) {
		super(context);
	}

	public DriverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
