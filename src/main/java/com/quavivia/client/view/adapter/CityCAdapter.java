/*
 * Shows cities as a list of names, one old_name_item row per CityCDto. The adapter starts empty,
 * and setList swaps in a whole new list.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.common.beans.CityCDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityCAdapter extends CommonAdapter<CityCDto> {

	public CityCAdapter(Context c) {
		super(c, R.layout.old_name_item, new ArrayList<CityCDto>());
	}

	public void setList(List<CityCDto> list) {
		// A null list becomes an empty one. The view is not refreshed here, so callers must notify
		// the adapter themselves.
		mDatas = list == null ? new ArrayList<CityCDto>() : list;
	}

	@Override
	public void convert(CommonViewHolder holder, CityCDto item, int position) {
		// A null name is displayed as "null", because String.valueOf does not throw on null.
		holder.<TextView>getView(R.id.tv_name).setText(String.valueOf(item.getName()));
	}
}
