/*
 * Lists the car types received in the "DCarType" extra. Tapping one returns its list position, as
 * text, under result code 1747.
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
import com.quavivia.client.dto.CarListDto;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.CarTypeAdapter;

import java.util.List;

/**
 * 车型选择：列出传入的 "DCarType"，选中后以结果码 1747 返回 "position"（字符串，
 * 为传入列表中的下标）
 */
public class CarTypeActivity extends BaseActivity {

	private ListView carstyle_listview;
	private CarTypeAdapter cAdapter;
	private List<CarListDto> carList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, and this code requests it
		// before super.onCreate as well.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_layout);
		carList = (List<CarListDto>) getIntent().getSerializableExtra("DCarType");
		// findViews creates cAdapter, so it must run before setList is called.
		findViews();
		setListeners();
		cAdapter.setList(carList);
		cAdapter.notifyDataSetChanged();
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
		cAdapter = new CarTypeAdapter(this);
		carstyle_listview.setAdapter(cAdapter);
	}

	@Override
	protected void setListeners() {
		carstyle_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position goes back as a string, so the receiver has to parse it. With no
				// header views on this list, it equals the index into carList.
				data.putExtra("position", position + "");
				setResult(1747, data);
				finish();
			}
		});
	}
}
