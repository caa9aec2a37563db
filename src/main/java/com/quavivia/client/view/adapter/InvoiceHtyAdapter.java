package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceHistoryDto;

import java.util.List;

/**
 * 开票历史适配器（抬头、时间、金额、状态）
 */
public class InvoiceHtyAdapter extends BaseAdapter {
	private List<InvoiceHistoryDto> list;
	private LayoutInflater inflater;
	private Context context;

	public InvoiceHtyAdapter(Context context, List<InvoiceHistoryDto> list) {
		this.context = context;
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
		InvoiceHistoryDto dto = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(String.valueOf(dto.getTitle()));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(String.valueOf(dto.getUpdated_at()));
		((TextView) convertView.findViewById(R.id.tv_amount)).setText(String.valueOf(dto.getAmount()));
		TextView status = (TextView) convertView.findViewById(R.id.tv_status);
		if ("0".equals(String.valueOf(dto.getStatus()))) {
			status.setText(context.getString(R.string.invoice_status_1));
		} else if ("1".equals(String.valueOf(dto.getStatus()))) {
			status.setText(context.getString(R.string.invoice_status_2));
		} else if ("2".equals(String.valueOf(dto.getStatus()))) {
			status.setText(context.getString(R.string.invoice_status_3));
		} else {
			status.setText(String.valueOf(dto.getStatus()));
		}
		return convertView;
	}
}
