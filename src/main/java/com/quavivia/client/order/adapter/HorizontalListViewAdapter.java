/*
 * Shows car levels in a horizontal strip, each with a name and an icon, and highlights the
 * position chosen through setSelectIndex. The selected row gets the selected view state, a darker
 * text colour and the second icon of its level's icon pair; other rows get the first icon. Rows
 * keep a ViewHolder in the view's tag so the child views are looked up only once per view.
 */
package com.quavivia.client.order.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.CarListDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts at 0, so the first car is highlighted until another index is set.
	 */
	private int selectIndex = 0;
	List<CarListDto> carList = new ArrayList<>();

	public HorizontalListViewAdapter(Context context, List<CarListDto> stringList) {
		this.mContext = context;
		// Keeps the caller's list reference, so the count follows that list.
		this.carList = stringList;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the car entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view is inflated and searched. A reused view brings its holder back through
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.order_item_cartype,
					null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.item_iv_cartype);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.item_tv_cartype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarListDto carDto = carList.get(position);

		// Selection and colour are set on every bind, so reused views lose any earlier highlight.
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}

		holder.mTitle.setText(carDto.getLevel_name());

		if (position == selectIndex) {
			holder.mTitle.setTextColor(mContext.getResources().getColor(
					R.color.black_101010));
		} else {
			holder.mTitle.setTextColor(mContext.getResources().getColor(
					R.color.text_gray));
		}

		// The level id is turned into a string to key the icon map; for example, level 2 becomes
		// "2".
		holder.mImage.setImageResource(getCarImage(""+carDto.getLevel_id(), position));

		return convertView;
	}

	private static class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
	}
	
	/**
	 * Builds the id-to-icon map on each call, keyed "1" to "6", so the level id must be one of
	 * these keys. For level "3" at the selected position the result is haohua_icon; at any other
	 * position it is haohua2_icon.
	 */
	private int getCarImage(String carString, int posion){
		Map<String, Pair<Integer, Integer>> mMap = new HashMap<>();
		mMap.put("1", new Pair<Integer, Integer>(R.mipmap.jingji2_icon, R.mipmap.jingji_icon));
		mMap.put("2", new Pair<Integer, Integer>(R.mipmap.shushi2_icon, R.mipmap.shushi_icon));
		mMap.put("4", new Pair<Integer, Integer>(R.mipmap.shangwu2_icon, R.mipmap.shangwu_icon));
		mMap.put("3", new Pair<Integer, Integer>(R.mipmap.haohua2_icon, R.mipmap.haohua_icon));
		mMap.put("5", new Pair<Integer, Integer>(R.mipmap.shehua2_icon, R.mipmap.shehua_icon));
		mMap.put("6", new Pair<Integer, Integer>(R.mipmap.tesila2_icon, R.mipmap.tesila_icon));
		
		if(posion == selectIndex){
			return mMap.get(carString).second;
		}else{
			return mMap.get(carString).first;
		}
	}

	/**
	 * Does not redraw by itself. The highlight moves only after notifyDataSetChanged.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
