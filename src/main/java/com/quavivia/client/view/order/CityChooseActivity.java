/*
 * Lets the user pick a city from a list passed in through the "cityList" extra, then loads the
 * services for that city and moves on to the guide or main menu. Tapping a row stores its
 * coordinates in latt and lngg, shows a loading dialog and calls TaskStart.getLBSServicesTask with
 * them plus device data from the LBSInfo captured in onCreate. On success the returned
 * ServiceAllDto is saved under "service" in ShareFavors, and goMainActivity picks the next screen
 * by comparing the installed version code with the one stored under "VersionCode". onDestroy
 * writes the current version back once goMainActivity has set it.
 */
package com.quavivia.client.view.order;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.lbs.LBSInfo;
import com.quavivia.client.lbs.LBSManager;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.LeadActivity;
import com.quavivia.client.view.MainMenuActivity;
import com.quavivia.client.view.adapter.CityCAdapter;

import java.util.List;

public class CityChooseActivity extends BaseActivity {

	private ListView carstyle_listview;
	private List<CityCDto> cityList = null;
	private CityCAdapter cAdapter;
	private ServiceAllDto allDto;
	private ShareFavors share;
	private LBSInfo lbsInfo;
	/**
	 * Both start at -1, and current_version only changes inside goMainActivity, so onDestroy saves
	 * a version only after a city has been resolved.
	 */
	private int current_version = -1;
	private int BASE_INT_VERSION = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout1);
		cityList = (List<CityCDto>) getIntent().getSerializableExtra("cityList");
		share = ShareFavors.getInstance();
		findViews();
		setListeners();
		getData();
		// The LBS snapshot is taken once during onCreate, before any click can be delivered, and
		// its fields are reused for every request made from the list.
		LBSManager lbsManager = LBSManager.getInstance(this);
		lbsInfo = lbsManager.getLBSInfo();
		lbsManager.releaseLBSInfo();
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
		cAdapter = new CityCAdapter(this);
		carstyle_listview.setAdapter(cAdapter);
	}

	/**
	 * Written on each tap and read again in the success callback, so they hold the coordinates of
	 * the most recently tapped city.
	 */
	String latt, lngg;
	@Override
	protected void setListeners() {
		carstyle_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				latt = cityList.get(position).getLatitude();
				lngg = cityList.get(position).getLongitude();
				loadingDialogShow(false);
				// Longitude is passed before latitude, and an empty string fills the parameter
				// after the MAC address.
				TaskStart.getLBSServicesTask(String.valueOf(lngg),
						String.valueOf(latt), lbsInfo.getNettype(), lbsInfo.getVer(),
						lbsInfo.getPhone(), lbsInfo.getImei(), lbsInfo.getImsi(),
						lbsInfo.getMac(), "", lbsInfo.getMcc(), lbsInfo.getMnc(),
						lbsInfo.getLac(), lbsInfo.getCellid(), lbsInfo.getSignal(),
						lbsInfo.getNb(), lbsInfo.getWifi(), lbsInfo.getWifis(),
						new HttpCallback() {
							public void onSuccess(Object result) {
								allDto = (ServiceAllDto) result;// 解析结果类
								// Only a non-null DTO is saved and forwarded; on this path the
								// dialog is dismissed just before navigating away.
								if (allDto != null) {
									share.saveObjBySharedPreferences(allDto,
											"service");
									loadingDialogDismiss();
									goMainActivity(latt, lngg,
											allDto.getCity_code());
								}
							}

							public void TaskExcept(String msg, int errorCode) {
								Toast.makeText(CityChooseActivity.this, msg, 0)
										.show();
								loadingDialogDismiss();
							}

							public void NetExcept() {
								Toast.makeText(
										CityChooseActivity.this,
										getString(R.string.net_error),
										Toast.LENGTH_SHORT)
										.show();
								loadingDialogDismiss();
							}
						});

			}
		});

	}

	/**
	 * Returns the app's versionCode from the package manager, or 0 when the package lookup throws
	 * NameNotFoundException.
	 */
	public static int getVersionCode(Context context) {// 获取版本号
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	private void getData() {
		cAdapter.setList(cityList);
		cAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Skipped when goMainActivity never ran, which leaves the stored version untouched.
		if(current_version!=BASE_INT_VERSION){
			share.put("VersionCode", current_version+"");// 保存升级之后的版本
		}
		super.onDestroy();
	}

	public void goMainActivity(String lat, String lng, String city_code) {
		int sp_version = 0;
		// A missing or non-numeric stored value leaves sp_version at 0, so on a first run any
		// nonzero installed version counts as a change.
		try {
			sp_version = Integer.parseInt(share.get("VersionCode"));
		} catch (Exception e) {
		}
		try {
			current_version = getVersionCode(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: stored 5 and installed 6 set "first" to "1" so the guide shows again; stored 6
		// and installed 6 leave "first" as it was.
		if (current_version != sp_version) {// 版本变化时重新显示引导页
			share.put("first", "1");
		}
		Intent intent;
		// Calls equals on the stored value, so "first" must already be stored; the check above
		// stores it whenever the version changed. Choosing the guide sets it to "2", so later runs
		// of the same version go to the main menu.
		if (share.get("first").equals("1")) {
			intent = new Intent(this, LeadActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("city_code", city_code);
			share.put("first", "2");
		} else {
			intent = new Intent(this, MainMenuActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("city_code", city_code);
		}

		// Both branches pass the same lat, lng and city_code extras; finishing here keeps the city
		// list out of the back stack.
		startActivity(intent);
		finish();
	}

}
