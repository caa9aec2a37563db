/*
 * Lists StationsDto entries by name and shows an icon on the station whose coordinates equal those
 * passed to setAddress. Entries are appended through addList. setAddress and addList only store
 * data, so a redraw needs notifyDataSetChanged from the caller.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.StationsDto;

import java.util.ArrayList;
import java.util.List;

public class StationsDtoListAdapter extends BaseAdapter {

    private AQuery aq;
    private List<StationsDto> mStationsDtoList;
    private String mLongitude;
    private String mLatitude;

    public StationsDtoListAdapter(Activity activity) {
        aq = new AQuery(activity);
        mStationsDtoList = new ArrayList<StationsDto>();
    }

    @Override
    public int getCount() {
        return mStationsDtoList == null ? 0 : mStationsDtoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mStationsDtoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Coordinates are kept as strings and matched as text in getView.
     */
    public void setAddress(String longitude, String latitude) {
        this.mLongitude = longitude;
        this.mLatitude = latitude;
    }

    /**
     * Appends to the entries already held; a null list throws.
     */
    public void addList(List<StationsDto> stationsDtoList) {
        mStationsDtoList.addAll(stationsDtoList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = aq.inflate(convertView, R.layout.order_item_station, parent);
        aq.recycle(convertView);
        StationsDto stationDto = mStationsDtoList.get(position);
        // The match is exact string equality, so "1.50" and "1.5" differ. Until both values are
        // set, no row shows the icon.
        if (mLongitude != null && mLatitude != null && mLongitude.equals(stationDto.getLongitude())
                && mLatitude.equals(stationDto.getLatitude())) {
            aq.id(R.id.current_address_icon).visible();
        } else {
            aq.id(R.id.current_address_icon).invisible();
        }
        aq.id(R.id.station_text).text(stationDto.getName());

        return convertView;
    }
}
