/*
 * Shows the cities handed in by the caller as a plain list of names and returns the tapped one to
 * the caller. onCreate reads the list, findViews builds one row per city in list order, and the
 * click listener maps a row index straight back into cityList, so the names and cityList must stay
 * in the same order.
 */
package com.quavivia.client.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.CityDto;
import com.quavivia.client.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 接送机城市选择：列出传入的 "cityList"，选中后以结果码 1748 返回
 * "cityName"、"cityId"（城市编码）与 "position"（字符串）
 */
public class CityActivity extends BaseActivity {

	private ListView city_listview;
	private List<CityDto> cityList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView: Android rejects window features requested after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_layout);
		cityList = (List<CityDto>) getIntent().getSerializableExtra("cityList");
		// A missing extra leaves an empty list, so findViews shows no rows instead of failing on
		// null.
		if (cityList == null) {
			cityList = new ArrayList<CityDto>();
		}
		findViews();
		setListeners();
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
		city_listview = (ListView) findViewById(R.id.carstyle_list);
		List<String> names = new ArrayList<String>();
		for (CityDto city : cityList) {
			// A null name shows as the text "null".
			names.add(String.valueOf(city.getName()));
		}
		city_listview.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void setListeners() {
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("cityName", cityList.get(position).getName());
				data.putExtra("cityId", cityList.get(position).getCity_code());
				// Sent as text, so the third row gives "2".
				data.putExtra("position", position + "");
				setResult(1748, data);
				finish();
			}
		});
	}
}
