package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.user.beans.RechargeHistoryDto;

import java.util.List;

/**
 * 充值历史适配器（充值方式、时间、金额）
 */
public class RechargeHtyAdapter extends BaseAdapter {
	private List<RechargeHistoryDto> list;
	private LayoutInflater inflater;

	public RechargeHtyAdapter(Context context, List<RechargeHistoryDto> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.old_history_item, null);
		}
		RechargeHistoryDto dto = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(String.valueOf(dto.getPay_type()));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(String.valueOf(dto.getCreated_at()));
		((TextView) convertView.findViewById(R.id.tv_amount)).setText(String.valueOf(dto.getAmount()));
		convertView.findViewById(R.id.tv_status).setVisibility(View.GONE);
		return convertView;
	}
}
