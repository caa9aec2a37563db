/*
 * Supplies list rows for OrderItemDto entries, each showing its book time, its service name and a
 * status label. The caller hands the data in through setList, which swaps the list reference
 * without notifying observers, so the caller must trigger a redraw afterwards. getCount and
 * getView then both read that same list.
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
import com.quavivia.client.dto.OrderItemDto;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private LayoutInflater inflater;
	
	List<OrderItemDto> itemDtos = new ArrayList<OrderItemDto>();
	
	public OrderAdapter(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(c);
	}
	@Override
	public int getCount() {
		return itemDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDtos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to it appear on the next redraw; a
	 * null list would make getCount throw.
	 */
	public void setList(List<OrderItemDto> list){
		itemDtos = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused, so no earlier row
		// state carries over between positions.
		ViewHolder holder = new ViewHolder();
		convertView = 	 inflater.inflate(R.layout.order_layout, null);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_service_type = (TextView) convertView.findViewById(R.id.tv_service_type);
		holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
		holder.ly_order = (LinearLayout) convertView.findViewById(R.id.ly_order);
		
		holder.tv_time.setText(itemDtos.get(position).getBook_time());
		holder.tv_service_type.setText(itemDtos.get(position).getService_name());
		// Status 9 gets the grey background and the assess_fail text; every other status,
		// including unknown ones, falls through to the green default.
		if (9 == (itemDtos.get(position).getStatus())) {
			holder.tv_order_type.setText(mContext.getString(R.string.assess_fail));
			holder.tv_order_type.setBackgroundResource(R.drawable.hui_bg);
		} else {
			holder.tv_order_type.setText(mContext.getString(R.string.dd_jxz));
			holder.tv_order_type.setBackgroundResource(R.drawable.lv_bg);
		}
		 
		return convertView;
	}
	
	class  ViewHolder{
		TextView tv_order_type,tv_service_type,tv_time;
		
		LinearLayout  ly_order;
	}

}
