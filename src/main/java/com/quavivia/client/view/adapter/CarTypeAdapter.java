/*
 * Lists vehicle levels with their pricing. getView shows the level name, a price-type label, the
 * base price and a detail line. It shows an extra-fee line only for price type 1. The list starts
 * empty and is replaced as a whole through setList, so the caller refreshes the view after each
 * call. Inflated rows keep a ViewHolder as their tag, so recycled rows only rebind text and
 * visibility.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.CarListDto;

import java.util.ArrayList;
import java.util.List;

public class CarTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarListDto> mList;
	private LayoutInflater inflater;

	/**
	 * Starting with an empty list makes getCount return 0 until setList supplies data.
	 */
	public CarTypeAdapter(Context c) {
		mList = new ArrayList<CarListDto>();
		mContext = c;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the caller's list as is. The list view sees it only once the caller refreshes it.
	 */
	public void setList(List<CarListDto> list) {
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarListDto dCarType = new CarListDto();
		ViewHolder holder ;
		dCarType = mList.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cartype_item_lay, null);
			holder.car_style = (TextView) convertView.findViewById(R.id.cartype_tv);
			holder.iv_baoxian = (ImageView) convertView.findViewById(R.id.iv_baoxian);
			holder.iv_chongdian = (ImageView) convertView.findViewById(R.id.iv_chongdian);
			holder.iv_wifi = (ImageView) convertView.findViewById(R.id.iv_wifi);
			holder.iv_zuowei = (ImageView) convertView.findViewById(R.id.iv_zuowei);
			holder.tv_price_type = (TextView) convertView.findViewById(R.id.tv_price_type);
			holder.tv_base_price = (TextView) convertView.findViewById(R.id.tv_base_price);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.tv_price_rul = (TextView) convertView.findViewById(R.id.tv_price_rul);
			holder.iv_beg = (ImageView) convertView.findViewById(R.id.iv_beg);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.car_style.setText(dCarType.getLevel_name());
		
		// Price type 1 shows the low-price label and an extra-fee rule. For per-km fee 2 and
		// per-minute fee 0.5 the rule reads 2, the yuan label, "/", the km label, " + ", then 0.5,
		// the yuan label, "/" and the minute label. Any other value shows the single-price label.
		if (dCarType.getPrice_type() == 1) {
			holder.tv_price_type.setText(mContext.getString(R.string.price_rul_low));
			holder.tv_price_rul.setVisibility(View.VISIBLE);
			holder.tv_price_rul.setText(dCarType.getExtra_fee_per_km() + mContext.getString(R.string.user_yuan) + "/" + mContext.getString(R.string.public_km) 
					                  + " + " +dCarType.getExtra_fee_per_time() + mContext.getString(R.string.user_yuan) + "/" + mContext.getString(R.string.public_minute));
							
		}else {
			holder.tv_price_type.setText(mContext.getString(R.string.price_rul_one));
			// GONE, not INVISIBLE, so the hidden rule line takes no space in the row. Visibility
			// is set in both branches, so a recycled row never keeps the previous row's state.
			holder.tv_price_rul.setVisibility(View.GONE);
		}
		
		holder.tv_base_price.setText(dCarType.getBase_price() + mContext.getString(R.string.user_yuan));
		// Brand, description, free distance with the km unit and free time with the minute unit,
		// joined by single spaces. For free distance 10 and free time 30 the end of the line reads
		// 10, the km label, a space, then 30 and the minute label.
		holder.tv_detail.setText(dCarType.getBrand() + " " + dCarType.getCar_descr() + " " + dCarType.getFree_distance()+mContext.getString(R.string.public_km) + " " +
							     dCarType.getFree_time_length() + mContext.getString(R.string.public_minute));
		return convertView;
	}

	/**
	 * Holds the views looked up once when a row is inflated, stored as that row's tag.
	 */
	class ViewHolder {
		ImageView iv_baoxian;
		ImageView iv_chongdian;
		ImageView iv_wifi;
		ImageView iv_zuowei;
		ImageView iv_beg;
		TextView car_style;
		TextView tv_price_type;
		TextView tv_base_price;
		TextView tv_detail;
		TextView tv_price_rul;
	}
}
