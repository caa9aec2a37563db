/*
 * Lists the airports passed in the "AirPortList" extra and returns the one tapped. The adapter is
 * also given the caller's "longitude" and "latitude" extras. An absent, null or empty list shows
 * the empty view instead. A tap returns the airport's name as "address" together with its
 * longitude and latitude, using result code 1, and closes the screen.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.dto.AirportsDto;
import com.quavivia.client.order.adapter.AirportsDtoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAirPortActivity extends BaseActivity {
    /**
     * Created in onCreate before setContentView, so initView can bind it to the list.
     */
    private AirportsDtoListAdapter airportsDtoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        airportsDtoListAdapter = new AirportsDtoListAdapter(this);
        setContentView(R.layout.order_act_select_airport);
        setExitAnim(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.airport_choose);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_icon_exit)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // Closes with the same slide-out-to-bottom animation registered through
                        // setExitAnim in onCreate.
                        overridePendingTransition(0, R.anim.slide_out_to_bottom);
                    }
                });
        aQuery.id(R.id.select_list_address).adapter(airportsDtoListAdapter);
        aQuery.id(R.id.select_list_address).itemClicked(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                    int position, long id) {
                // The airport name is sent under the key "address" along with its coordinates.
                Intent data = new Intent();
                data.putExtra("address",
                        ((AirportsDto) airportsDtoListAdapter.getItem(position))
                                .getName());
                data.putExtra("longitude",
                        ((AirportsDto) airportsDtoListAdapter.getItem(position))
                                .getLongitude());
                data.putExtra("latitude",
                        ((AirportsDto) airportsDtoListAdapter
                                .getItem(position)).getLatitude());
                // The result code is 1, not RESULT_OK, so callers must compare against 1.
                SelectAirPortActivity.this.setResult(1, data);
                SelectAirPortActivity.this.finish();
            }
        });

    }

    @Override
    protected void initData() {
        // Starting from an empty list means a missing extra takes the empty branch; the null check
        // covers an extra that is present but null.
        List<AirportsDto> airPortList = new ArrayList<AirportsDto>(0);
        if (getIntent().hasExtra("AirPortList")) {
            airPortList = (List<AirportsDto>) getIntent().getSerializableExtra("AirPortList");
        }
        if (airPortList == null || airPortList.size() == 0) {
            // invisible rather than gone keeps the hidden view's layout space.
            aQuery.id(R.id.fr_data).invisible();
            aQuery.id(R.id.ll_empty).visible();
        } else {
            aQuery.id(R.id.ll_empty).invisible();
            aQuery.id(R.id.fr_data).visible();

            // The caller's longitude and latitude are passed in that order, before the list is
            // loaded.
            airportsDtoListAdapter.setAddress(getIntent().getStringExtra("longitude"), getIntent()
                    .getStringExtra("latitude"));
            airportsDtoListAdapter.addList(airPortList);
            airportsDtoListAdapter.notifyDataSetChanged();
        }
    }
}
