/*
 * Shows cancellation reasons as rows of note text, each with a check image whose selected state
 * mirrors the entry's checked flag. The adapter reads the caller's list directly. Toggling a flag
 * on an entry and then refreshing the view updates its check.
 */
package com.quavivia.client.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.CancelReasonCustomDto;

import java.util.ArrayList;

public class CancelReasonAdapter extends BaseAdapter {
	
	private ArrayList<CancelReasonCustomDto> items = new ArrayList<CancelReasonCustomDto>();

	private AQuery aQuery;

	public CancelReasonAdapter(Context context, ArrayList<CancelReasonCustomDto> reasonDtoList) {
		aQuery = new AQuery(context);
		// Stores the caller's list reference, replacing the empty list created at declaration.
		this.items = reasonDtoList;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = aQuery.inflate(convertView, R.layout.cancel_reason_item, parent);
		aQuery.recycle(convertView);
		CancelReasonCustomDto customDto = items.get(position);
		aQuery.id(R.id.tv_reason_item).text(customDto.getCancelReasonDto().getNote());
		boolean checked = customDto.getChecked();
		ImageView imageView = (ImageView) aQuery.id(R.id.checkbox_reason_item).getView();
		// The check is shown through the image's selected state. It is set on every bind, so a
		// reused row never keeps the previous entry's state.
		imageView.setSelected(checked);
		return convertView;
	}

}
