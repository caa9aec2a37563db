/*
 * Backs a list of account groups, showing each group's name and marking the group whose id equals
 * the pay_group value with an icon. The adapter owns its list: setDGroupList copies entries into
 * it. setPay_group must be called before any row is drawn, because getView calls equals on that
 * value.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.DGroupList;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private AQuery aq;
	private List<DGroupList> mDGroupList = null;
	private String pay_group;
	
	public AccountListAdapter(Activity activity) {
		aq = new AQuery(activity);
		mDGroupList = new ArrayList<DGroupList>();
	}

	@Override
	public int getCount() {
		return mDGroupList == null ? 0 : mDGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position below zero or past the last entry returns null instead of reaching List.get.
		if(position < 0 || position > mDGroupList.size() - 1) {
			return null;
		}
		
        return mDGroupList.get(position);
	}
	
	/**
	 * Replaces the contents rather than the list reference, so the adapter keeps its own copy. It
	 * does not notify the view, so a refresh is needed afterwards.
	 */
	public void setDGroupList(List<DGroupList> list){
		mDGroupList.clear();
        mDGroupList.addAll(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// AQuery reuses convertView when it is non-null and inflates only otherwise. recycle then
		// points the AQuery at this row, so the id lookups below find this row's views.
		convertView = aq.inflate(convertView, R.layout.order_item_account, parent);
        aq.recycle(convertView);
        
        DGroupList gList = (DGroupList) mDGroupList.get(position);
        
        aq.id(R.id.account_balance).text(gList.getName());
        
        if(pay_group.equals(gList.getId())){
			aq.id(R.id.current_icon).visible();
        }else{
        	aq.id(R.id.current_icon).gone();
        }

        return convertView;
	}

	public void setPay_group(String pay_group) {
		this.pay_group = pay_group;
	}
	
	
}
