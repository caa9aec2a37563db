/*
 * Lists airports by name and flags the airport whose coordinates equal the location given to
 * setAddress. Entries only accumulate through addList. A row is marked only when setAddress has
 * received both values and both strings equal the airport's exactly.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.dto.AirportsDto;

import java.util.ArrayList;
import java.util.List;

public class AirportsDtoListAdapter extends BaseAdapter {
	private AQuery aq;
	private String mLongitude, mLatitude;
	private List<AirportsDto> mAirportsDtoList;
	
	public AirportsDtoListAdapter(Activity activity) {
		aq = new AQuery(activity);
		mAirportsDtoList = new ArrayList<AirportsDto>();
	}

	@Override
	public int getCount() {
		return mAirportsDtoList == null ? 0 : mAirportsDtoList.size();
	}

	@Override
	public Object getItem(int position) {
        // There is no range check here, so position must be between 0 and getCount() - 1.
        return mAirportsDtoList.get(position);
	}
	
	public void setAddress(String lon, String lat){
		this.mLongitude = lon;
		this.mLatitude = lat;
	}
	
	/**
	 * Appends without clearing, so repeated calls keep the airports already added.
	 */
	public void addList(List<AirportsDto> mList){
		mAirportsDtoList.addAll(mList);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = aq.inflate(convertView, R.layout.order_item_airport, parent);
        aq.recycle(convertView);
        
        AirportsDto airports = (AirportsDto) mAirportsDtoList.get(position);
        
        // With no address set, both fields are null and every row hides the icon. Matching is by
        // exact string equality, so "116.4" and "116.40" count as different.
        if(mLongitude != null && mLatitude != null
        		&& mLongitude.equals(airports.getLongitude()) && mLatitude.equals(airports.getLatitude())){
        	aq.id(R.id.current_address_icon).visible();
        }else{
        	// invisible keeps the icon's space, so names stay aligned whether or not a row is
        	// marked.
        	aq.id(R.id.current_address_icon).invisible();
        }
        aq.id(R.id.airport_text).text(airports.getName());
        
        return convertView;
	}
	
}
