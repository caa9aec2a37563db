/*
 * Emergency screen for an order in progress: it shows car and driver text passed in the intent,
 * shows the user's current street, and offers one alert button. onCreate registers with EventBus
 * and onDestroy unregisters. initData starts a location lookup whose answer arrives as a
 * CurrentAddressEvent, which sets mStreet and the location label. Confirming the alert sends the
 * order id and mStreet to the server, then opens the dialer with a fixed number.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.utils.CurrentAddressEvent;
import com.quavivia.client.order.utils.GetCurrentAddress;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class OneKeyAbnormalActivity extends BaseActivity {
	private String mCarInfo;
	private String mDriverInfo;
	private String mOrder_Id;
	private String mStreet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_key_abnormal);
		// The check keeps EventBus from throwing on a second register call if this instance is
		// already subscribed.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_text_title).text(R.string.one_key_abnormal);
		aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aQuery.id(R.id.common_text_right).text(R.string.funcdesc).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OneKeyAbnormalActivity.this, MoWebActivity.class);
				intent.putExtra("webTag",11);
				startActivity(intent);
			}
		});
		aQuery.id(R.id.alert).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm, the server request is started and the dialer opens at once without
				// waiting for the result; every callback is empty, so the outcome is not shown.
				UiUtil.showAlertDialog(OneKeyAbnormalActivity.this, getString(R.string.cancel), getString(R.string.ok), false, "", getResources().getString(R.string.call_alert), null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mStreet holds what the last matching location event supplied, and is
						// still null if none has arrived yet.
						AAClientProtocol.orderEmergencyContactSendsms(aQuery, Object.class, mOrder_Id, mStreet, new HttpCallBack<Object>() {
							@Override
							public void netStatus(boolean hasNet, boolean isWifi) {

							}

							@Override
							public void onSuccess(Object object) {

							}

							@Override
							public void onSuccess(List<Object> t) {

							}

							@Override
							public void taskExcept(String error, int failCode) {

							}

							@Override
							public void netExcept(String error, int failCode) {

							}
						});
						getPackageManager();
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse("tel:110"));
						startActivity(phoneIntent);
						UiUtil.hideAlertDialog();
					}
				});
			}
		});
	}

	/**
	 * EventBus calls this on the main thread because of its method name. Only events of type 10004
	 * update the street; others are ignored.
	 */
	public void onEventMainThread(CurrentAddressEvent event) {
		if (event.getType() == 10004) {
			event.getAddress_accurate();
			event.getAddress();
			mStreet = event.getStreet();
			aQuery.id(R.id.current_location).text(mStreet);
		}
	}

	@Override
	protected void initData() {
		if (getIntent().hasExtra("CarInfo")) {
			mCarInfo = getIntent().getStringExtra("CarInfo");
			aQuery.id(R.id.car_info).text(mCarInfo);
		}
		if (getIntent().hasExtra("DriverInfo")) {
			mDriverInfo = getIntent().getStringExtra("DriverInfo");
			aQuery.id(R.id.driver_info).text(mDriverInfo);
		}
		if (getIntent().hasExtra("Order_Id")) {
			mOrder_Id = getIntent().getStringExtra("Order_Id");
		}
		// The lookup does not return its result here; the result reaches onEventMainThread later.
		GetCurrentAddress mGetCurrentAddress = GetCurrentAddress.getInstance(getApplicationContext());
		mGetCurrentAddress.getCurrentLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
