/*
 * Lists CouponDto entries as tappable rows showing the value name, a validity line and the event
 * name. Tapping a row logs an analytics event through MobclickAgent and opens MyCpDetail, passing
 * the coupon's fields as intent extras. The list arrives through the constructor or setArr and is
 * read by reference, so callers notify the adapter after replacing or changing it.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.CouponDto;
import com.quavivia.client.view.coupon.MyCpDetail;

import java.util.ArrayList;
import java.util.List;

public class UserCpListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	
	private List<CouponDto> arr;
	
	private Context context;
	
	public UserCpListAdapter(Context context,ArrayList<CouponDto> arr){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.arr = arr;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.usercp_item, null);
		}
		TextView yh_num = (TextView) convertView.findViewById(R.id.yh_num);
		yh_num.setText(arr.get(position).getValue_name());
		
		TextView limit_time = (TextView) convertView.findViewById(R.id.limit_time);
		// The validity line is the yhq_validtime string with the overdue time appended directly
		// after it; no separator is added here.
		limit_time.setText(context.getResources().getString(R.string.yhq_validtime) + arr.get(position).getOverdue_time());
		
		TextView tehui = (TextView) convertView.findViewById(R.id.tehui);
		tehui.setText(arr.get(position).getEvent_name());
		
		LinearLayout ll_cp_item = (LinearLayout) convertView.findViewById(R.id.ll_cp_item);
		// A new listener is set on each bind, replacing the one from the row's previous position,
		// so a recycled row opens the coupon it now shows. position is final so the anonymous
		// class can capture it.
		ll_cp_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "2402");// 个人-优惠券 跳转到优惠券详情的埋点统计
				Intent i = new Intent(context,MyCpDetail.class);
				i.putExtra("value_name", arr.get(position).getValue_name());
				// The detail screen gets overdue_time already prefixed with the same yhq_validtime
				// label as the row, and it also receives rule_content, which the row itself does
				// not display.
				i.putExtra("overdue_time", context.getResources().getString(R.string.yhq_validtime) + arr.get(position).getOverdue_time());
				i.putExtra("event_name", arr.get(position).getEvent_name());
				i.putExtra("rule_content", arr.get(position).getRule_content());
				context.startActivity(i);
			}
		});
		return convertView;
	}
	
	public List<CouponDto> getArr() {
		return arr;
	}

	public void setArr(List<CouponDto> arr) {
		this.arr = arr;
	}

}
