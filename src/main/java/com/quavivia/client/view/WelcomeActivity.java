/*
 * Splash screen that shows a cached promo image, fetches the next one, then locates the device and
 * chooses where to go. An AMap fix within 10 seconds sends the coordinates to the LBS services
 * task. On success it saves the result, fades out and opens either the guide or the main menu. If
 * the timeout fires first, run() fetches the city list and opens CityChooseActivity. Network or
 * task errors show layout_show, whose restart button starts the location request again.
 */
package com.quavivia.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.ListCityDto;
import com.quavivia.client.dto.PromossDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.lbs.LBSInfo;
import com.quavivia.client.lbs.LBSManager;
import com.quavivia.client.model.cache.NetFileHelper;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.order.CityChooseActivity;

import java.io.Serializable;

public class WelcomeActivity extends BaseActivity implements AMapLocationListener,android.location.LocationListener,Runnable{
	public static final String TAG=WelcomeActivity.class.getSimpleName();
	private ServiceAllDto allDto;
	private LBSInfo lbsInfo;
	
	
	private LinearLayout layout_show;
	private ImageView img_cache;
	private ImageView img_show;
	private Animation fade_in,fade_out;
	private Handler handler;
	private NetFileHelper instance;
	private ShareFavors share;
	private String lat = "", lng = "", city_code = "";
	/**
	 * This stays at -1 unless goMainActivity assigns it, and onDestroy uses that to decide whether
	 * to save the version.
	 */
	private int current_version = -1;
	private int BASE_INT_VERSION = -1;
	private int HANDLER_MESSAGE = 1;
	/**
	 * This handler only carries the 10-second location timeout, which is this activity's run().
	 * Clearing it cancels the fallback to city selection.
	 */
	private Handler handler1=new Handler();;
	
	/**
	 * Returns 0 when the package lookup fails, which goMainActivity then compares against the
	 * stored version.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//友盟统计
		setContentView(R.layout.activity_welcome);
		share = ShareFavors.getInstance();
		instance = NetFileHelper.getInstance();
		findViews();
		setListeners();
		
		// The promo URL saved on an earlier launch is shown now. The built-in drawable is used
		// when none has been stored.
		final String url = share.get("cache_url");
		if (!"".equals(url) && url != null) {
			img_show.setTag(url);
			instance.addTask(url, img_show);
		} else {
			img_show.setImageResource(R.drawable.qidong);
		}
		img_show.setAnimation(fade_in);
		
		LBSManager lbsManager=LBSManager.getInstance(this);
		lbsInfo = lbsManager.getLBSInfo();
		// Only the reference returned by getLBSInfo is kept; its fields are read later when the
		// location arrives.
		lbsManager.releaseLBSInfo();
		
		aMapLocManager=LocationManagerProxy.getInstance(this);
		// The newly fetched promo image is loaded into img_cache and its URL is stored as
		// cache_url, so it becomes the splash image on the next launch.
		TaskStart.getPromoScreenTask(new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				promossDto = (PromossDto) result;
				img_cache.setTag(promossDto.getImg_url());
				instance.addTask(promossDto.getImg_url(), img_cache);
				share.put("cache_url", promossDto.getImg_url());
			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
				System.out.println("ErrorCode:" + errorCode + "\n" + msg);
			}

			@Override
			public void NetExcept() {
				System.out.println("NetError");
			}
		});

		if(DeviceUtil.IsHaveInternet(this)) {
			aMapLocManager.setGpsEnable(true);// 开启GPS定位
			// Updates arrive at most every 2000 ms and after 10 m of movement. The delayed run()
			// acts as a 10-second deadline for the first fix.
			aMapLocManager.requestLocationUpdates("lbs", 2000, 10f, this);
			handler1.postDelayed(this,10000);
		}else {
			layout_show.setVisibility(View.VISIBLE);
		}
	}
	public void goMainActivity(){
		int sp_version = 0;
		try {
			// A missing or non-numeric stored value leaves sp_version at 0.
			sp_version = Integer.parseInt(share.get("VersionCode"));
		} catch (Exception e) {
		}
		try {
			current_version = getVersionCode(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: the stored value is "3" and the installed version is 4, so first becomes "1"
		// and the guide opens. onDestroy then stores "4", and the next launch goes to
		// MainMenuActivity.
		if (current_version != sp_version) {
			share.put("first", "1");
		}
		Intent intent;
		if (share.get("first").equals("1")) {
			intent = new Intent(this,LeadActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("city_code", city_code);
			// The flag is set to "2" right away, so the guide is shown once per version change.
			share.put("first", "2");
		} else {
			intent = new Intent(this,MainMenuActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("city_code", city_code);
		}
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_restart:
				if(DeviceUtil.IsHaveInternet(this)) {
					layout_show.setVisibility(View.GONE);
					// stopLocation has already destroyed and cleared the earlier proxy, so a retry
					// needs a new one along with a new timeout.
					aMapLocManager=LocationManagerProxy.getInstance(this);
					aMapLocManager.setGpsEnable(true);// 开启GPS定位
					aMapLocManager.requestLocationUpdates("lbs", 2000, 10f, this);
					handler1.postDelayed(this,10000);
				}else {
					layout_show.setVisibility(View.VISIBLE);
				}
				
				break;
			case R.id.btn_finish:
				finish();
				break;
		}
	}

	@Override
	protected void findViews() {
		layout_show=(LinearLayout)findViewById(R.id.layout_show);
		img_cache=(ImageView)findViewById(R.id.img_cache);
		img_show=(ImageView)findViewById(R.id.img_show);
		fade_in=AnimationUtils.loadAnimation(this,R.anim.anim_fade_in);
		fade_out=AnimationUtils.loadAnimation(this,R.anim.anim_fade_out);
		handler=new MyHandler();
	}
	@Override
	protected void setListeners() {
		findViewById(R.id.btn_restart).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Nothing is saved when the activity leaves through the city-choice path or the finish
		// button, because current_version is still -1 in those cases.
		if (current_version != BASE_INT_VERSION) {
			share.put("VersionCode", current_version + "");
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	private LocationManagerProxy aMapLocManager = null;

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
			// The first fix stops further updates and cancels the 10-second fallback, so run() and
			// goCity are not triggered as well.
			stopLocation();
			handler1.removeCallbacksAndMessages(null);
			lat = aMapLocation.getLatitude() + "";
			lng = aMapLocation.getLongitude() + "";
			TaskStart.getLBSServicesTask(aMapLocation.getLongitude() + "", aMapLocation.getLatitude() + "", lbsInfo.getNettype(), lbsInfo.getVer(), lbsInfo.getPhone(),
			lbsInfo.getImei(), lbsInfo.getImsi(), lbsInfo.getMac(), aMapLocation.getAccuracy() + "", lbsInfo.getMcc(),
			lbsInfo.getMnc(), lbsInfo.getLac(), lbsInfo.getCellid(), lbsInfo.getSignal(), lbsInfo.getNb(),
			lbsInfo.getWifi(), lbsInfo.getWifis(), new HttpCallback() {
				@Override
				public void onSuccess(Object result) {
					allDto = (ServiceAllDto) result;
					if (allDto != null) {
						share.saveObjBySharedPreferences(allDto,"service");
						city_code = allDto.getCity_code();
						// The fade-out starts 2500 ms before navigation, giving the animation time
						// to play.
						handler.sendEmptyMessage(HANDLER_MESSAGE);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								goMainActivity();
							}
						}, 2500);
					}
				}
	
				@Override
				public void TaskExcept(String msg, int errorCode) {
					Toast.makeText(WelcomeActivity.this , msg, Toast.LENGTH_SHORT).show();
					layout_show.setVisibility(View.VISIBLE);
				}
	
				@Override
				public void NetExcept() {
					Toast.makeText(WelcomeActivity.this,getString(R.string.net_error),Toast.LENGTH_SHORT).show();
					layout_show.setVisibility(View.VISIBLE);
				}
			});
		
	}
	/**
	 * The field is always nulled, so later calls do nothing and a restart has to create a new
	 * proxy.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==HANDLER_MESSAGE){
				// This is the fade-out used by both success paths, just before they navigate away.
				img_show.setAnimation(fade_out);
			}
		}
	}

	ListCityDto listCityDto;
	private PromossDto promossDto;

	@Override
	public void run() {
		// The timeout path is taken when no fix arrived within 10 seconds. It stops location and
		// lets the user pick a city from the server list instead.
		stopLocation();
		handler1.removeCallbacksAndMessages(null);
		goCity();
	}

	private void goCity() {
		TaskStart.getResourceCitiesTask(
			new HttpCallback() {
				@Override
				public void onSuccess(Object result) {
					listCityDto = (ListCityDto) result;
					if (listCityDto != null) {
						handler.sendEmptyMessage(HANDLER_MESSAGE);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent=new Intent(WelcomeActivity.this,CityChooseActivity.class);
								// The list is passed as Serializable, so the object returned by
								// getCity_list must be serializable for the extra to be written.
								intent.putExtra("cityList",(Serializable)listCityDto.getCity_list());
								startActivity(intent);
								finish();
							}
						}, 2500);
					}
				}
				
				@Override
				public void TaskExcept(String msg, int errorCode) {
					Toast.makeText(WelcomeActivity.this, msg, Toast.LENGTH_SHORT).show();
					layout_show.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void NetExcept() {
					Toast.makeText(WelcomeActivity.this,getString(R.string.net_error),Toast.LENGTH_SHORT).show();
					layout_show.setVisibility(View.VISIBLE);
				}
		});
	}
}
