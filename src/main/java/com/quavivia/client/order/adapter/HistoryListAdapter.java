/*
 * Lists contacts with name and phone and marks the entry whose phone equals the current number.
 * addList replaces the contents, setMe appends one extra entry built from a name and a number, and
 * setCurrent chooses which phone is marked. Because addList clears first, setMe must come after it
 * for its entry to remain.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.ContactsDto;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
	private AQuery aq;
	private String currentPhone;
	private List<ContactsDto> mContactsDtoList;
	
	public HistoryListAdapter(Activity activity) {
		aq = new AQuery(activity);
		mContactsDtoList = new ArrayList<ContactsDto>();
	}

	@Override
	public int getCount() {
		return mContactsDtoList == null ? 0 : mContactsDtoList.size();
	}

	@Override
	public Object getItem(int position) {
        return mContactsDtoList.get(position);
	}
	
	/**
	 * Copies into the adapter's own list and does not notify the view.
	 */
	public void addList(List<ContactsDto> mList){
		mContactsDtoList.clear();
		mContactsDtoList.addAll(mList);
	}
	
	/**
	 * Adds to the end, so the new entry shows last. Calling it twice adds two entries.
	 */
	public void setMe(String name, String number){
		ContactsDto contacts = new ContactsDto();
		contacts.setName(name);
		contacts.setPhone(number);
		
		mContactsDtoList.add(contacts);
	}
	
	public void setCurrent(String phone){
		this.currentPhone = phone;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = aq.inflate(convertView, R.layout.order_item_history, parent);
        aq.recycle(convertView);
        
        ContactsDto contact = (ContactsDto) mContactsDtoList.get(position);
        
        aq.id(R.id.history_name).text(contact.getName());
        aq.id(R.id.history_phone).text(contact.getPhone());
        
        // A null current phone marks nothing. A match needs the phone strings to be exactly equal,
        // so formatting differences such as spaces prevent it.
        if(currentPhone != null && currentPhone.equals(contact.getPhone())){
			aq.id(R.id.current_icon).visible();
        }else{
        	aq.id(R.id.current_icon).gone();
        }

        return convertView;
	}
	
}
