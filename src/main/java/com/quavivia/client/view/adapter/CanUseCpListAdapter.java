/*
 * Lists coupons. Each row shows the coupon's value name, a validity label followed by its expiry
 * time, and its event name. A view handed back by the list is reused, and all three text views are
 * refilled from the coupon at the current position, so reused rows show no old text. setArr only
 * replaces the list reference, so the caller refreshes the view afterwards.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.order.beans.CouponDto;

import java.util.ArrayList;
import java.util.List;

public class CanUseCpListAdapter extends BaseAdapter{

	private LayoutInflater inflater=null;  
	private Context context;
	private List<CouponDto> arr;
	
    public CanUseCpListAdapter(Context context, ArrayList<CouponDto> arr) {  
    	
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    	this.arr = arr;
    }  
  
    
	@Override
	public int getCount() {
		return arr.size();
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
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.canusecp_item, null);
		}
		
		TextView name = (TextView) convertView.findViewById(R.id.yh_num);
		name.setText(arr.get(position).getValue_name());
		
		TextView limittime = (TextView) convertView.findViewById(R.id.limit_time);
		// The resource label comes first and the expiry value returned by getOverdue_time is
		// appended straight after it, with no separator added here.
		limittime.setText(context.getResources().getString(R.string.yhq_validtime)+arr.get(position).getOverdue_time());
		
		TextView tehui = (TextView) convertView.findViewById(R.id.tehui);
		tehui.setText(arr.get(position).getEvent_name());
		
		return convertView;
	}
	/**
	 * Returns the list the adapter currently draws from, which after setArr is the list most
	 * recently passed in.
	 */
	public List<CouponDto> getArr() {
		return arr;
	}

	public void setArr(List<CouponDto> arr) {
		this.arr = arr;
	}


	
}
