/*
 * Shows a list of airports passed in through the intent extra "AirportList" and returns the one
 * the user taps. onCreate reads the list, findViews builds the ListView and its adapter,
 * setListeners attaches the click handler, and getData hands the list to the adapter. A tap puts
 * the chosen airport's name, latitude, longitude and position into a result intent with code 1749
 * and closes the screen.
 */
package com.quavivia.client.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.AirportsDto;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.AirportAdapter;

import java.util.List;

public class AirportActivity extends BaseActivity {
	private ListView carstyle_listview;
	/**
	 * Used as given by the caller; the adapter shows it and the click handler indexes into it, so
	 * a row position maps straight to an entry here.
	 */
	private List<AirportsDto> AirportList;
	private AirportAdapter cAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_layout);
		// Must be read before getData passes it to the adapter, and findViews must run before
		// getData because getData uses the adapter that findViews creates.
		AirportList = (List<AirportsDto>) getIntent().getSerializableExtra(
				"AirportList");
		findViews();
		setListeners();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		carstyle_listview = (ListView) findViewById(R.id.carstyle_list);
		cAdapter = new AirportAdapter(this);
		carstyle_listview.setAdapter(cAdapter);
	}

	@Override
	protected void setListeners() {
		carstyle_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent data=new Intent();
				data.putExtra("name", AirportList.get(position).getName());
				data.putExtra("lat", AirportList.get(position).getLatitude());
				data.putExtra("log", AirportList.get(position).getLongitude());
				// The position is sent as a String (row 3 becomes "3"), so the receiver has to
				// read it with getStringExtra.
				data.putExtra("position", position+"");
				setResult(1749, data);
				finish();
			}
		});

	}

	private void getData() {
		cAdapter.setList(AirportList);
		cAdapter.notifyDataSetChanged();
	}
}
