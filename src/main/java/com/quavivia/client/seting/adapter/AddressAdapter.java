/*
 * Feeds an adapter-backed list with rows for AddressEvent items, inflating setting_item_address
 * only when no recycled row is given and caching its child views in a ViewHolder kept as the row's
 * tag. Each row shows the address, shows the street unless it equals the empty string, and picks
 * the address colour and favourite icon by the item's type. A recommendation badge appears only on
 * type-2 items in the first two positions, and only when the adapter was built with
 * isShowRecommend.
 */
package com.quavivia.client.seting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.order.event.AddressEvent;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private List<AddressEvent> list;
	/**
	 * Holds the holder of the row bound most recently; getView overwrites it on every call, so it
	 * carries no per-row state between calls.
	 */
	private ViewHolder viewHolder;
	private boolean isShowRecommend;

	public AddressAdapter(Context context, List<AddressEvent> list, boolean isShowRecommend) {
		super();
		this.context = context;
		this.list = list;
		this.isShowRecommend = isShowRecommend;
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
		// The position doubles as the id, so an id follows the slot, not the AddressEvent in it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.setting_item_address, null);
			viewHolder.item_address = (TextView) convertView.findViewById(R.id.item_address);
			viewHolder.item_street = ((TextView) convertView.findViewById(R.id.item_street));
			viewHolder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.item_recommend_icon = (TextView) convertView.findViewById(R.id.item_recommend_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_address.setText(list.get(position).getAddress());
		// A null street is not equal to the empty string, so null takes the visible branch too.
		if (!"".equals(list.get(position).getStreet())) {
			viewHolder.item_street.setText(list.get(position).getStreet());
			viewHolder.item_street.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_street.setVisibility(View.GONE);
		}

		switch (list.get(position).getType()) {
		case 0://正常字体
			viewHolder.item_icon.setVisibility(View.GONE);// 隐藏收藏的图标
			viewHolder.item_address.setTextColor(context.getResources().getColor(R.color.text_black));
			break;
		case 1:// 收藏
			viewHolder.item_address.setTextColor(context.getResources().getColor(R.color.blue_1577cc));// 设置收藏字体颜色
			viewHolder.item_icon.setVisibility(View.VISIBLE);// 显示收藏的图标
			break;
		case 2:// 置灰
			viewHolder.item_icon.setVisibility(View.GONE);// 隐藏收藏的图标
			viewHolder.item_address.setTextColor(context.getResources().getColor(R.color.text_black));// 设置置灰字体颜色
			break;

		}
		// Example: with isShowRecommend true, a type-2 item at position 1 shows the badge, while
		// the same item at position 2, or a type-1 item at position 0, does not; the else branch
		// hides it because a recycled row may still show it.
		if (isShowRecommend && position < 2 && list.get(position).getType() == 2) {
			viewHolder.item_recommend_icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_recommend_icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView item_address;
		TextView item_street;
		ImageView item_icon;
		TextView item_recommend_icon;
	}
}
