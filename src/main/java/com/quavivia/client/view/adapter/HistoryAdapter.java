package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.HistoryAddressDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史地址适配器
 */
public class HistoryAdapter extends BaseAdapter {

	private List<HistoryAddressDto> history;
	private LayoutInflater inflater;

	public HistoryAdapter(Context c, List<HistoryAddressDto> history) {
		this.history = history == null ? new ArrayList<HistoryAddressDto>() : history;
		inflater = LayoutInflater.from(c);
	}

	public List<HistoryAddressDto> getHistory() {
		return history;
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.add_name);
		TextView tv_address = (TextView) convertView.findViewById(R.id.add_describe);
		tv_name.setText(String.valueOf(history.get(position).getName()));
		tv_address.setText(String.valueOf(history.get(position).getAddress()));
		return convertView;
	}
}
