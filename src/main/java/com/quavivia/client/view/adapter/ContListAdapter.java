/*
 * Lists name and phone-number pairs held as string maps and places section headings inside the
 * rows themselves. The cSize index marks the row where the phone-number section starts. Row 0
 * carries the caller's title when cSize is not zero. Every branch sets the heading's visibility,
 * so recycled rows never keep a heading from another position.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivia.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContListAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> mList;
	private int cSize ;
	private String mTitleName ;
	/**
	 * size is the index of the first phone-number entry, and titleName is the heading shown above
	 * row 0 when size is not zero.
	 */
	public ContListAdapter(Context c, List<HashMap<String, String>> list, int size, String titleName) {
		mList = new ArrayList<HashMap<String, String>>();
		mContext = c;
		mList = list;
		cSize = size;
		mTitleName=titleName;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contlist_item_lay, null);
		}

		TextView nametv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView teltv = (TextView) convertView.findViewById(R.id.tel_tv);
		TextView title_tv = (TextView) convertView.findViewById(R.id.title_about);
		LinearLayout title_layout = (LinearLayout) convertView.findViewById(R.id.title_layout);
		// With cSize 3 and five rows, row 0 shows the caller's title, row 3 shows the phone-list
		// heading and rows 1, 2 and 4 hide it. With cSize 0 only row 0 gets a heading, the
		// phone-list one, so the whole list sits under it.
		if(cSize != 0){
			if (position == 0 ) {
				title_layout.setVisibility(View.VISIBLE);
				title_tv.setText(mTitleName);
			}else if(position == cSize){
				title_layout.setVisibility(View.VISIBLE);
				title_tv.setText(mContext.getString(R.string.phone_num_list));
			}else {
				title_layout.setVisibility(View.GONE);
			}
		}else {
			if (position == cSize ) {
				title_layout.setVisibility(View.VISIBLE);
				title_tv.setText(mContext.getString(R.string.phone_num_list));
			}else {
				title_layout.setVisibility(View.GONE);
			}
		}

		// Each map is read with the keys "name" and "phoneNum", so entries must be built with
		// exactly those keys.
		nametv.setText(mList.get(position).get("name"));
		teltv.setText(mList.get(position).get("phoneNum"));
		return convertView;
	}
}
