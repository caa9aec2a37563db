/*
 * Shows a list of stations passed in by the caller and hands the tapped station back as an
 * activity result. initData reads a serializable StationsDto list from the "StationList" extra and
 * fills the shared adapter, or shows the empty view when there is nothing to list. initView binds
 * that adapter to the list and returns the tapped item's name and coordinates with result code 1.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.StationsDto;
import com.quavivia.client.order.adapter.StationsDtoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectStationActivity extends BaseActivity {

    /**
     * Built in onCreate and shared by two methods: initView binds it to the list and reads tapped
     * rows from it, and initData fills it.
     */
    private StationsDtoListAdapter stationsDtoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationsDtoListAdapter = new StationsDtoListAdapter(this);
        setContentView(R.layout.order_act_select_station);
        /*禁止原页面特效*/
        setExitAnim(0,R.anim.slide_out_to_bottom);

    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.station_choose);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_icon_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
            }
        });

        aQuery.id(R.id.select_list_address).adapter(stationsDtoListAdapter);
        aQuery.id(R.id.select_list_address).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The station name travels under the "address" key. Result code 1 is not RESULT_OK
                // (-1), so the caller must test for 1 to read these extras.
                Intent intent = new Intent();
                intent.putExtra("address", ((StationsDto) stationsDtoListAdapter.getItem(position)).getName());
                intent.putExtra("longitude", ((StationsDto) stationsDtoListAdapter.getItem(position)).getLongitude());
                intent.putExtra("latitude",((StationsDto) stationsDtoListAdapter.getItem(position)).getLatitude());
                setResult(1,intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Starts empty so that a missing extra falls into the empty-state branch. The cast below
        // is unchecked, and a null extra lands in that branch as well.
        List<StationsDto> stationList = new ArrayList<>(0);
        if(getIntent().hasExtra("StationList")){
            stationList = (List<StationsDto>) getIntent().getSerializableExtra("StationList");
        }
        if(stationList == null || stationList.size() ==0){
            aQuery.id(R.id.fr_data).invisible();
            aQuery.id(R.id.ll_empty).visible();
        }else {
            aQuery.id(R.id.ll_empty).invisible();
            aQuery.id(R.id.fr_data).visible();
            // The caller's own longitude and latitude reach the adapter as strings. Each one is
            // null when its extra is absent.
            stationsDtoListAdapter.setAddress(getIntent().getStringExtra("longitude"), getIntent().getStringExtra("latitude"));
            stationsDtoListAdapter.addList(stationList);
            stationsDtoListAdapter.notifyDataSetChanged();
        }

    }
}
