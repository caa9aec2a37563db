/*
 * Lists contacts with a name and a phone number in each row. The name is left blank when it equals
 * the number, so the number is not shown twice. Data arrives through setList, which replaces the
 * list reference. Each getView call inflates a new row.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.DContact;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty so the list draws no rows before setList is called.
	 */
	List<DContact> mList = new ArrayList<DContact>();
	private LayoutInflater inflater;

	public ContactAdapter(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<DContact> list) {
		this.mList = list;
	}

	/**
	 * Reassigned on each getView call, so these hold only the views of the most recently bound
	 * row.
	 */
	TextView text_people_name;
	TextView text_people_phone;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used here, so each call returns a newly inflated row.
		View view = inflater.inflate(R.layout.contact_item_lay, null);
		text_people_name = (TextView) view.findViewById(R.id.text_people_name);
		text_people_phone = (TextView) view.findViewById(R.id.text_people_phone);
		// A contact whose name is the same string as its number, for example both "12345", shows
		// an empty name and "12345" as the phone.
		if(mList.get(position).getName().equals(mList.get(position).getPhone())){
			text_people_name.setText("");
			text_people_phone.setText(mList.get(position).getPhone());
		}else{
			text_people_name.setText(mList.get(position).getName());
			text_people_phone.setText(mList.get(position).getPhone());
		}
		
		return view;
	}
}
