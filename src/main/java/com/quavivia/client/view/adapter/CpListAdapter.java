/*
 * Shows rows of an icon and a name. The row count comes from a drawable map keyed by row position,
 * and the names come from a parallel list. A row whose drawable is present shows it and hides its
 * progress bar. Otherwise the bar keeps its layout state. setList swaps in a new map, and the
 * caller refreshes the view after each swap.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivia.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpListAdapter extends BaseAdapter {

	private Context mContext;
	private Map<Integer,Drawable> mbitMap = new HashMap<Integer, Drawable>();
	private List<String>mNameLsit = new ArrayList<String>();
	private LayoutInflater inflater;

	/**
	 * Map keys are row positions. Because names are read by position, the name list needs at least
	 * as many entries as the map has.
	 */
	public CpListAdapter(Context c,Map<Integer,Drawable>bitMap,List<String> nameList){
		mbitMap = bitMap;
		mNameLsit=nameList;
		mContext=c;
		
		inflater=LayoutInflater.from(mContext);
		
	}
	@Override
	public int getCount() {
		// The count follows the drawable map, not the name list.
		return mbitMap.size();

	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(Map<Integer,Drawable>bitMap) {
		
		this.mbitMap = bitMap;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call, so no icon or progress state carries over from
		// another position.
		View view =inflater.inflate(R.layout.cplist_item, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_icon);
		TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		if (mNameLsit != null) {
			name_tv.setText(mNameLsit.get(position));
		}


		// With the map {0: a, 2: c}, getCount is 2. Row 0 shows a and hides its bar. Row 1 has no
		// key 1, so its icon stays unset and its bar stays as the layout defines it.
		if (mbitMap.get(position)!=null) {
			 iv.setImageDrawable(mbitMap.get(position));
			 
			 ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
			 progressBar.setVisibility(View.INVISIBLE);
			 
		}
	
		return view;
	}
	
	
}
