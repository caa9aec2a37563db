/*
 * Binds OrderYwcDto orders to rows showing a service-type icon, the service name, the creation
 * time, a status label and an amount. Rows are recycled through a ViewHolder stored in each view's
 * tag, so the child-view lookups happen once per inflated row. The list is held by reference:
 * addYwcOrder appends to it in place and setListYwc replaces it. Either one needs a data-set
 * notification from the caller before the list redraws.
 */
package com.quavivia.client.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.OrderYwcDto;

import java.util.List;

public class YwcListAdapter extends BaseAdapter{
	
	private List<OrderYwcDto> listYwc = null;
	private LayoutInflater inflater = null;
	private Context context;
	
	public YwcListAdapter(Context context,List<OrderYwcDto> listYwc){
		this.listYwc = listYwc;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends to the current list object, so the list passed to the constructor grows as well; it
	 * must not be null.
	 */
	public void addYwcOrder(List<OrderYwcDto> listYwc){
		this.listYwc.addAll(listYwc);
	}
	
	public List<OrderYwcDto> getListYwc() {
		return listYwc;
	}

	public void setListYwc(List<OrderYwcDto> listYwc) {
		this.listYwc = listYwc;
	}

	@Override
	public int getCount() {
		return listYwc.size();
	}

	@Override
	public Object getItem(int position) {
		return listYwc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		OrderYwcDto ojd = listYwc.get(position);  
		
		ViewHolder vh = null;
		
		// The first use of a row inflates it and caches its five child views in the holder via
		// setTag; later uses read them back with getTag.
		if(convertView == null){
			vh = new ViewHolder();  
			convertView = inflater.inflate(R.layout.order_ywc_item, null);
			 vh.order_type = (TextView)convertView.findViewById(R.id.order_type);  
			 vh.amount = (TextView)convertView.findViewById(R.id.amount);
			 vh.order_time = (TextView)convertView.findViewById(R.id.order_time);
			 vh.order_appraise = (TextView)convertView.findViewById(R.id.order_appraise);
			 vh.type_img = (ImageView)convertView.findViewById(R.id.type_img);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// Service types 2 through 8 each select one icon drawable; any other value does not set
		// the image here.
		switch (ojd.getService_type()) {
		case  2:
			vh.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.pickup_airport));
			break;
		case  3:
			vh.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.drop_off_airport));
			break;
		case  4:
			vh.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.pre_order));
			break;
		case  5:
			vh.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.atonce));
			break;
		case  6:
			vh.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.baby_school));
			break;
		case  7:
			vh.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.half_day));
			break;
		case  8:
			vh.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.day));
			break;

		default:
			break;
		}
		
		vh.order_time.setText(ojd.getCreated_at());
		vh.order_type.setText(ojd.getService_name());
		
		// Status 9 shows the already_rating label, and the amount is the money_marke string
		// followed by sub_amount; a sub_amount of 35 shows that string followed by 35.
		if (ojd.getStatus()==9) {
			vh.order_appraise.setText(context.getString(R.string.already_rating));
			vh.amount.setText(context.getString(R.string.money_marke)+ojd.getSub_amount());
		} else if ((ojd.getStatus()==11)||(ojd.getStatus()==12)) {
			vh.order_appraise.setText(context.getString(R.string.already_cancel));
			// The amount is compared as a Double, so a zero amount blanks the text instead of
			// showing the money mark followed by zero.
			if (Double.valueOf(ojd.getAmount())==0) {
				vh.amount.setText("");
			} else {
				vh.amount.setText(context.getString(R.string.money_marke)+ojd.getSub_amount());
			}
		}

		return convertView;
	}
 
	private class ViewHolder{  
		public  TextView order_type;
        public  TextView order_time;  
        public  TextView amount;
        public  TextView order_appraise;  
        public  ImageView type_img;
    }
}
