/*
 * Shows airports as a list of names, one old_name_item row per AirportsDto. The adapter starts
 * with an empty list, and setList replaces that list as a whole.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.dto.AirportsDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 机场列表适配器
 */
public class AirportAdapter extends CommonAdapter<AirportsDto> {

	public AirportAdapter(Context c) {
		super(c, R.layout.old_name_item, new ArrayList<AirportsDto>());
	}

	public void setList(List<AirportsDto> list) {
		// A null list is replaced by an empty one, so the adapter never holds null. This method
		// does not notify the view, so the caller must call notifyDataSetChanged afterwards.
		mDatas = list == null ? new ArrayList<AirportsDto>() : list;
	}

	@Override
	public void convert(CommonViewHolder holder, AirportsDto item, int position) {
		// String.valueOf shows a null name as the text "null" instead of throwing.
		holder.<TextView>getView(R.id.tv_name).setText(String.valueOf(item.getName()));
	}
}
