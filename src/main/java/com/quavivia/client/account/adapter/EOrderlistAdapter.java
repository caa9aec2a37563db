/*
 * Lists orders that can be invoiced and tracks multi-selection by row position in a
 * SparseBooleanArray kept alongside the order list. Each bound row gets a click listener for its
 * position on the checkbox. The listener enforces a 50-order limit, records the new state and
 * reports the count of checked rows through OnItemChecked. getCheckedItems maps the stored
 * positions back to EOrder objects.
 */
package com.quavivia.client.account.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.EOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 开票订单列表适配器
 * 
 */
public class  EOrderlistAdapter extends BaseAdapter {
	//保存数据源
	private List<EOrder> mEOrderList;
	//引用数据选择
	private SparseBooleanArray mSparseBooleanArray;
	//引用查询工具
	private AQuery query;
	//数据点击回调接口
	private OnItemChecked mOnItemChecked;
	/**
	 * 构造方法
	 * @param act
	 */
	public  EOrderlistAdapter(Activity act){
		// One AQuery instance is reused to inflate and bind every row.
		query = new AQuery(act);
		mEOrderList = new ArrayList<EOrder>();
		// Keys are row positions into mEOrderList, and values are whether that row is checked.
		mSparseBooleanArray = new SparseBooleanArray();
	}
	
	/**
	 * 数据适配
	 * @param eOrders
	 */
	public void addEorders(List<EOrder> eOrders){
		// Appends to the existing list without notifying the list view, so the caller has to
		// refresh the adapter itself.
		mEOrderList.addAll(eOrders);
	}
	
	/**
	 * 清空数据
	 */
	public void clrearEOrder(){
		mEOrderList.clear();
		// Selection is cleared together with the data, because stored positions would otherwise
		// point at new, unrelated orders.
		mSparseBooleanArray.clear();
	}
	
	/**
	 * 获取长度
	 */
	public int getCount() {
		return mEOrderList == null ? 0 : mEOrderList.size();
	}
	/**
	 * item点击事件的回调函数实现
	 * @param onitemcheck
	 */
	public void setOnItemChecked(OnItemChecked onitemcheck){
		mOnItemChecked = onitemcheck;
	}
	@Override
	public EOrder getItem(int index) {
		return mEOrderList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 订单列表适配实现方法
	 */
	public View getView(int position, View converview, ViewGroup arg2){
		
		converview = query.inflate(converview, R.layout.ec_order_item, arg2);
		// Retargets the shared AQuery at this row's view so the id lookups below search only
		// within it.
		query.recycle(converview);
		
		//获取item的数据
		EOrder order = getItem(position);
		query.id(R.id.order_id).text(order.getOrder_id());
		query.id(R.id.order_time).text(order.getBook_time());
		// The amount string is treated as cents, so "12345" becomes 123.45 and is shown as
		// "123.45元". A non-numeric string makes parseDouble throw.
		double amount = Double.parseDouble(order.getAmount())/100;
		// A zero amount is shown as "0元" rather than "0.00元".
		if(amount==0){
			query.id(R.id.amount).text("0元");
		}else{
			DecimalFormat we = new DecimalFormat("####0.00");
			query.id(R.id.amount).text(we.format(amount)+"元");
		}
		query.id(R.id.phone).text(order.getCustom_phone());
		query.id(R.id.get_on_address).text(order.getFrom_poi_name());
		query.id(R.id.get_off_address).text(order.getTo_poi_name());
		query.id(R.id.order_type).text(order.getService_type_name());
		//根据订单类型决定是否显示开票标识
		if(order.getOrder_type().equals("2")){
			query.id(R.id.invoice_type).visible();
		}else{
			query.id(R.id.invoice_type).gone();
		}
		//监听是否选中
		query.id(R.id.check_order).clicked(new OnClickItem(position));
		// Positions never touched default to unchecked, so checkbox state from a recycled view
		// does not carry over.
		boolean checked = mSparseBooleanArray.get(position, false);
		query.id(R.id.check_order).getCheckBox().setChecked(checked);
		return converview;
	}
	
	/**
	 * 获取所选中的数据集合
	 * @return
	 */
	public List<EOrder> getCheckedItems(){
		List<EOrder> es = new ArrayList<EOrder>();
		//遍历所有数据，筛选所选数据
		for(int i = 0;i<mSparseBooleanArray.size();i++){
			if(mSparseBooleanArray.valueAt(i)){
				int key = mSparseBooleanArray.keyAt(i);
				es.add(mEOrderList.get(key));
			}
		}
		
		return es;
	}
	
	/**
	 * 订单条目点击事件，实现多选功能
	 * 
	 * 
	 */
	class OnClickItem implements View.OnClickListener{
		int mPosition;
		public OnClickItem (int position){
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v;
			boolean ischcked = cb.isChecked();
			// The count is taken before this tap is recorded, and by then the checkbox has already
			// toggled itself.
			int num = getCheckedItems().size();
			//最多选择50条数据
			if(num>=50&&ischcked){
				cb.setChecked(false);
				CommonUtil.toast(Toast.LENGTH_SHORT, "每次最多可选50个订单");
				return;
			}
			//保存选择数据,执行item项的点击接口方法
			mSparseBooleanArray.put(mPosition, ischcked);
			// Counts true entries directly instead of calling getCheckedItems, since only the
			// number is needed.
			int count = 0;
			for(int i=0;i<mSparseBooleanArray.size();i++){
				if(mSparseBooleanArray.valueAt(i)){
					count++;
				}
			}
			// The callback receives the checked count, not a position. It must be set with
			// setOnItemChecked before any row is tapped.
			mOnItemChecked.onitemchecked(count);
		}
	};
	
	/**
	 * item点击事件接口类
	 *
	 *
	 */
	public static interface OnItemChecked{
		void onitemchecked(int position);
	}
}
