/*
 * Shows saved addresses, with each address_item row giving a name line and a detailed-address
 * line. The list given to the constructor is the one displayed, and getHistory hands that same
 * list back.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.dto.HistoryAddressDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史地址适配器
 */
public class HistoryAdapter extends CommonAdapter<HistoryAddressDto> {

	public HistoryAdapter(Context c, List<HistoryAddressDto> history) {
		// A null history is replaced by an empty list before it reaches the base adapter.
		super(c, R.layout.address_item, history == null ? new ArrayList<HistoryAddressDto>() : history);
	}

	/**
	 * Returns the list the adapter displays, not a copy. Changes made through it appear after the
	 * next notifyDataSetChanged.
	 */
	public List<HistoryAddressDto> getHistory() {
		return mDatas;
	}

	@Override
	public void convert(CommonViewHolder holder, HistoryAddressDto item, int position) {
		// Null fields appear as the text "null", since both lines go through String.valueOf.
		holder.<TextView>getView(R.id.add_name).setText(String.valueOf(item.getName()));
		holder.<TextView>getView(R.id.add_describe).setText(String.valueOf(item.getAddress()));
	}
}
