package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.beans.CityCDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityCAdapter extends BaseAdapter {

	private List<CityCDto> mList = new ArrayList<CityCDto>();
	private LayoutInflater inflater;

	public CityCAdapter(Context c) {
		inflater = LayoutInflater.from(c);
	}

	public void setList(List<CityCDto> list) {
		this.mList = list == null ? new ArrayList<CityCDto>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.old_name_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(String.valueOf(mList.get(position).getName()));
		return convertView;
	}
}
