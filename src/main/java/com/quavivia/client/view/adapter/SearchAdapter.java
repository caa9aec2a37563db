/*
 * Shows place search results (PoiItem objects from the map services library) as rows with a title
 * and a snippet. The constructor keeps the given list, or an empty one when it is null.
 * addPoiItems appends further results, and setPoiItems swaps the list out; after either, the
 * caller notifies the adapter so the list redraws.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.quavivia.client.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;

	private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

	/**
	 * Keeping the default empty list when null is passed means getCount returns 0 instead of
	 * throwing.
	 */
	public SearchAdapter(Context c, ArrayList<PoiItem> list) {
		if (list != null) {
			poiItems = list;
		}
		inflater = LayoutInflater.from(c);
	}
	
	/**
	 * Appends into the current list object, which may be the caller's own list from the
	 * constructor, so that list grows too.
	 */
	public void addPoiItems(ArrayList<PoiItem> list) {
		poiItems.addAll(list);
	}
	
	public ArrayList<PoiItem> getPoiItems() {
		return poiItems;
	}
	
	public void setPoiItems(ArrayList<PoiItem> poiItems) {
		this.poiItems = poiItems;
	}
	
	
	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		
		// A recycled row is reused when one is given; both texts are rewritten below for every
		// position, so no old values remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);
		}

		TextView addName = (TextView) convertView.findViewById(R.id.add_name);
		TextView addDescribe = (TextView) convertView.findViewById(R.id.add_describe);

		addName.setVisibility(View.VISIBLE);
		addName.setText(poiItems.get(position).getTitle());
		addDescribe.setText(poiItems.get(position).getSnippet());
		return convertView;
	}

}
