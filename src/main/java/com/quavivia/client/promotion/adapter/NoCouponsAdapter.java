package com.quavivia.client.promotion.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter of the coupon list while there are no coupons: no rows, so only the list's
 * "no coupons" header shows.
 */
public class NoCouponsAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Never asked for: the adapter has no rows.
		return convertView != null ? convertView : new View(parent.getContext());
	}
}
