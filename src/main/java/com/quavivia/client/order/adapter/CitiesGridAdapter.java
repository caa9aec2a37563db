/*
 * Fills a grid with city names and colours the current city's name differently from the rest.
 * addCities replaces the list without notifying the grid. setCurrentCityCode must be called before
 * rows render, since getView calls equals on that code.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.City;

import java.util.ArrayList;
import java.util.List;

public class CitiesGridAdapter extends BaseAdapter {
	private AQuery aq;
	private String mCurrentCityCode;
	private List<City> mCitiesList;
	
	public CitiesGridAdapter(Activity activity) {
		aq = new AQuery(activity);
		mCitiesList = new ArrayList<City>();
	}

	@Override
	public int getCount() {
		return mCitiesList == null ? 0 : mCitiesList.size();
	}

	@Override
	public Object getItem(int position) {
        return mCitiesList.get(position);
	}
	
	public void setCurrentCityCode(String code){
		this.mCurrentCityCode = code;
	}
	
	/**
	 * Clears and then copies, so the adapter holds its own list. notifyDataSetChanged is needed
	 * afterwards for the grid to redraw.
	 */
	public void addCities(List<City> mList){
		mCitiesList.clear();
		mCitiesList.addAll(mList);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = aq.inflate(convertView, R.layout.order_item_city, parent);
        aq.recycle(convertView);
        
        City city = mCitiesList.get(position);
        aq.id(R.id.city_text).text(city.getCity_name());
        
        // Both branches set a colour, so a reused cell never keeps the highlight from a previous
        // city.
        if(mCurrentCityCode.equals(city.getCity_code())){
			aq.id(R.id.city_text).textColorId(R.color.text_green);
        }else{
        	aq.id(R.id.city_text).textColorId(R.color.black_88);
        }

        return convertView;
	}
	
}
