/*
 * Shows membership permits in a grid padded with blank cells to a multiple of three. Each real
 * cell gets its icon, name and a lock marker, and padding positions hide their views. The list is
 * held by reference, and a null or empty list gives no cells.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.Membership;

import java.util.List;

public class MemberShipAdapter extends BaseAdapter {

	private Context context;
	private List<Membership> dataList;

	public MemberShipAdapter(Context context, List<Membership> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		if(dataList == null || dataList.size() == 0){
			return 0;
		}else{
			int size = dataList.size();
			int loseSize = size % 3;
			// Example: 7 items gives 7 % 3 = 1, so 7 + 3 - 1 = 9 cells with 2 blank. 6 items gives
			// 6 % 3 = 0, so 6 + 3 = 9 cells, adding a full blank row.
			return size + 3 - loseSize;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_member_ship_service, null);
		}
		
		// A new AQuery is bound to the row on each call, so no lookup state is shared between
		// rows.
		AQuery aQ = new AQuery(convertView);
		
		// Positions at or beyond the list size are padding cells from getCount.
		if(position >= dataList.size()){
			aQ.id(R.id.icon).gone();
			aQ.id(R.id.name).gone();
			aQ.id(R.id.lock).gone();
		}else{
			Membership membership = dataList.get(position);
			aQ.id(R.id.icon).image(membership.getPermit_icon_image());
			aQ.id(R.id.item_name).text(membership.getName());
			
			if(membership.isLocking()){
				aQ.id(R.id.lock).visible();
			}else{
				aQ.id(R.id.lock).gone();
			}
		}
	    
		return convertView;
	}

}
