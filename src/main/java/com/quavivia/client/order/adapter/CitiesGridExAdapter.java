/*
 * Grid adapter for CityCDto entries: it shows each city's name and colours the city whose code
 * equals the current city code. addCities both replaces the contents and notifies the grid, so one
 * call redraws it. setCurrentCityCode must come before the first draw, because getView compares
 * against it.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.CityCDto;

import java.util.ArrayList;
import java.util.List;

public class CitiesGridExAdapter extends BaseAdapter {
    private AQuery aq;
    private String mCurrentCityCode;
    private ArrayList<CityCDto> mCitiesList;

    public CitiesGridExAdapter(Activity activity) {
        aq = new AQuery(activity);
        mCitiesList = new ArrayList<CityCDto>();
    }

    @Override
    public int getCount() {
        return mCitiesList == null ? 0 : mCitiesList.size();
    }

    @Override
    public CityCDto getItem(int position) {
        return mCitiesList.get(position);
    }

    public void setCurrentCityCode(String code) {
        this.mCurrentCityCode = code;
    }

    public void addCities(List<CityCDto> mList) {
        mCitiesList.clear();
        mCitiesList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it need
     * notifyDataSetChanged before they show.
     */
    public ArrayList<CityCDto> getCitiesList() {
        return mCitiesList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = aq.inflate(convertView, R.layout.order_item_city, parent);
        aq.recycle(convertView);

        CityCDto city = mCitiesList.get(position);
        aq.id(R.id.city_text).text(city.getName());
        // Matching is by code, not by name. The else branch resets the colour on reused cells.
        if (mCurrentCityCode.equals(city.getCode())) {
            aq.id(R.id.city_text).textColorId(R.color.black_101010);
        } else  {
            aq.id(R.id.city_text).textColorId(R.color.gray_b4b4b4);
        }

        return convertView;
    }

}
