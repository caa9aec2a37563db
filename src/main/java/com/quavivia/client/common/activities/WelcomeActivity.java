/*
 * Runs the splash screen: it waits for privacy consent, then fires several server requests whose
 * results are mostly saved to ShareFavors for later screens, and finally starts either the guide
 * screen or the main screen. Navigation does not wait for the skin, city list and map engine
 * requests. Only the advertisement request leads onward, because each of its success and error
 * callbacks calls attemptToGetLbsInfo, whose callbacks in turn call goMainActivity. goMainActivity
 * copies the location, skin and map_engine fields into the next Intent, holding whatever the
 * callbacks have written by then. onDestroy saves the version code read in goMainActivity, and
 * that value decides the next launch's screen.
 */
package com.quavivia.client.common.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.AdvertisementListDto;
import com.quavivia.client.common.beans.ListCityDto;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.common.beans.MapMappingDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.common.beans.SkinDto;
import com.quavivia.client.common.service.SkinIntentService;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.protocol.HttpCallBackImplement;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.security.Checker;
import com.quavivia.client.security.RootChecker;
import com.quavivia.client.security.SimulatorChecker;
import com.quavivia.client.user.privacy.PrivacyPermissionUtil;
import com.quavivia.client.user.widget.messagenumber.BadgeUtil;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.LeadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Sentinel meaning the installed version has not been read yet; onDestroy saves currentVersion
	 * only when it differs from this.
	 */
	private static final int BASE_INT_VERSION = -1;
	public static final String TAG = "WelcomeActivity";
	private AQuery aQuery;

	/** 基础时间差 */
	public static final long TIME_DELAY = 2000;

	private int currentVersion = BASE_INT_VERSION;

	String lat = "";
	String lng = "";
	String city_code = "";
	String city_id = "";
	String city_name = "";
	String location_address = "";

	// 皮肤信息
	String skin_id = "";
	String start_time = "";
	String end_time = "";
	private String map_engine = "";
	/**
	 * Sent with the advertisement request; the map-engine result does not change it and sets
	 * map_engine instead.
	 */
	private String map_engine_type = "1";

	/**
	 * Replaced by the mapping list when the map request succeeds; on failure it stays an empty
	 * list.
	 */
	List<MapMappingDto> mCodeList = new ArrayList<MapMappingDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_act_welcome);
		initDataInfo();
	}

	private void initDataInfo()
	{
		// 检查用户是否同意隐私协议
		boolean userProtocol = ShareFavors.getInstance().getBoolean("user_protocol");
		// Without stored consent nothing else runs: the consent dialog is shown and the method
		// returns at once.
		if (!userProtocol)
		{
			PrivacyPermissionUtil.getInstance().setPrivacyPermission(this, new PrivacyPermissionUtil.onPrivatePermissionListener()
			{
				@Override
				public void onAgree()
				{
					ShareFavors.getInstance().put("user_protocol", true);

					// After the flag is saved, re-entering passes the check above, so the rest of
					// startup runs once agreement is given.
					initDataInfo();
				}

				@Override
				public void onRefuse()
				{
					WelcomeActivity.this.finish();
					// Refusal ends the whole process, not only this activity.
					System.exit(0);
				}
			});
			return;
		}
		// The map SDK is told that privacy terms were shown and agreed only after the app's own
		// consent check has passed.
		AMapLocationClient.updatePrivacyShow(this, true, true);
		AMapLocationClient.updatePrivacyAgree(this, true);

		// The app badge count is reset to 0 only when the device maker is not Xiaomi and no user
		// is logged in.
		if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !SomeLimit.isLogin())
		{
			BadgeUtil.setBadgeCount(getApplicationContext(), 0);
		}

		aQuery = new AQuery(this);

		getResourceSkin();

		// 检测Root
		new RootChecker().check(new Checker.OnCheckCompleteListener()
		{

			@Override
			public void onCheckComplete(Class<?> checker, final Exception e)
			{
				// Root and simulator results only show a toast; a positive result does not stop
				// startup.
				if (e != null)
				{
					Toast.makeText(getApplicationContext(), "应用运行在Root环境", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 检测模拟器
		new SimulatorChecker().check(new Checker.OnCheckCompleteListener()
		{

			@Override
			public void onCheckComplete(Class<?> checker, final Exception e)
			{
				if (e != null)
				{
					Toast.makeText(getApplicationContext(), "应用运行在模拟器环境", Toast.LENGTH_SHORT).show();
				}
			}
		});

		AAClientProtocol.getResourceCitiesTask(aQuery, ListCityDto.class, new HttpCallBackImplement<ListCityDto>()
		{
			@Override
			public void onSuccess(ListCityDto second)
			{
				// Only a successful response writes CITY_LIST.
				ShareFavors.getInstance().saveObjBySharedPreferences(second.getCity_list(), "CITY_LIST");
			}
		});

		getMap();

		getAdvertisement();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void getMap() {

		AAClientProtocol.getMapMappingTask(aQuery, MapEngineDto.class,
				new HttpCallBack<MapEngineDto>() {
					@Override
					public void onSuccess(MapEngineDto dto) {
						ShareFavors.getInstance().saveObjBySharedPreferences(
								dto, "MAP_ENGING_DTO");
						mCodeList = dto.getMap_mapping();
						// Only engine value 2 selects TENCENT; any other value selects AMAP.
						if (dto.getMap_engine() != 2) {
							map_engine = "AMAP";
						} else {
							map_engine = "TENCENT";
						}
						ShareFavors.getInstance().put("CTREATE_TYPE",
								map_engine);
					}

					@Override
					public void onSuccess(List<MapEngineDto> data) {
					}

					@Override
					public void taskExcept(String errorMessage, int statusCode) {

						// On either failure the engine falls back to AMAP and an empty
						// MapEngineDto is saved, so readers of MAP_ENGING_DTO still find an
						// object.
						map_engine = "AMAP";
						ShareFavors.getInstance().put("CTREATE_TYPE",
								map_engine);
						ShareFavors.getInstance().saveObjBySharedPreferences(
								new MapEngineDto(), "MAP_ENGING_DTO");
					}

					@Override
					public void netExcept(String errorMessage, int statusCode) {

						map_engine = "AMAP";
						ShareFavors.getInstance().put("CTREATE_TYPE",
								map_engine);
						ShareFavors.getInstance().saveObjBySharedPreferences(
								new MapEngineDto(), "MAP_ENGING_DTO");
					}

					@Override
					public void netStatus(boolean isConnected, boolean isWifi) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		// 当前版本
		if (currentVersion != BASE_INT_VERSION) {
			// Written on exit rather than in goMainActivity, so the comparison there sees the
			// previous launch's value; for example, stored 5 and installed 6 show the guide
			// screen, then 6 is saved here and the next launch goes straight to the main screen.
			ShareFavors.getInstance().put("VersionCode",
					"" + currentVersion);
		}

		// Every exit of the splash screen resets these preference keys to blank or "1".
		ShareFavors.getInstance().put("phone_show_loginfast", "");
		ShareFavors.getInstance().put("phone_show_loginpwd", "");
		ShareFavors.getInstance().put("phone_show_reset", "");
		ShareFavors.getInstance().put("phone_show_register", "");

		ShareFavors.getInstance().put("no_receiver_loginfast",
				"1");
		ShareFavors.getInstance().put("no_receiver_reset", "1");
		ShareFavors.getInstance()
				.put("no_receiver_register", "1");

		ShareFavors.getInstance().put("eare_code", "");
		ShareFavors.getInstance().put(
				"eare_code_", "");
		ShareFavors.getInstance().put(
				"USER_EARE_CODE_RESERTPWD", "");

		ShareFavors.getInstance().put("SECONDE_INT", "1");
		ShareFavors.getInstance().put("SECONDE_INT_RESETPWD",
				"1");
		ShareFavors.getInstance().put("SECONDE_INT_REGISTER",
				"1");
		ShareFavors.getInstance().put("SECONDE_INT_PWD", "1");
		ShareFavors.getInstance().put(
				"ISORNOTLOGINSCCESS_FAST_TIME", "1");
		ShareFavors.getInstance().put(
				"ISORNOTLOGINSCCESS_FAST_TIME", "1");
		ShareFavors.getInstance().put(
				"ISORNOTRESETSCCESS_RESET_TIME", "1");

		super.onDestroy();
	}

	/**
	 * 获取皮肤包
	 * */
	private void getResourceSkin() {
		AAClientProtocol.getSkin(aQuery, SkinDto.class,
				new HttpCallBackImplement<SkinDto>() {

					@Override
					public void onSuccess(SkinDto second) {
						skin_id = second.getVersion();
						start_time = second.getStart_time();
						end_time = second.getEnd_time();

						// The skin file is named after the version, so version 12 gives 12.skin in
						// the app files directory, and SkinIntentService downloads it only when
						// that file is not already there.
						File f = new File(getFilesDir().getAbsolutePath()
								+ File.separator + skin_id + ".skin");
						if (!f.exists()) // 文件不存在
						{
							SkinIntentService.startActionDown(
									WelcomeActivity.this,
									second.getAndroid_url(), skin_id + ".skin");
						}
					}
				});

	}

	/**
	 * 获取广告图片
	 * */
	protected void getAdvertisement() {

		// A 3000 ms request timeout is set before the advertisement request and set again in each
		// callback.
		AbstractAjaxCallback.setTimeout(3000);
		AAClientProtocol.getAdvertisementTask(aQuery,
				AdvertisementListDto.class, city_id, city_code,
				map_engine_type, new HttpCallBack<AdvertisementListDto>() {

					@Override
					public void netStatus(boolean isConnected, boolean isWifi) {
						AbstractAjaxCallback.setTimeout(3000);
						Log.d("robin", "getAdvertisement netStatus");
					}

					@Override
					public void taskExcept(String errorMessage, int statusCode) {
						// Both error callbacks go on with startup just as success does, so a
						// failed advertisement never stops the splash from moving on.
						AbstractAjaxCallback.setTimeout(3000);
						//启动后续的动画
						attemptToGetLbsInfo();
						Log.d("robin", "getAdvertisement taskExcept");
					}

					@Override
					public void onSuccess(AdvertisementListDto dto) {
						AbstractAjaxCallback.setTimeout(3000);
						if (dto != null)
						{
							if(!TextUtils.isEmpty(dto.getImg_url()))
							{
								// The image is loaded only when a non-empty URL came back.
								aQuery.id(R.id.img_show).image(dto.getImg_url(), false, true);
							}
						}

						//启动获取线路等数据
						attemptToGetLbsInfo();
						Log.d("robin", "getAdvertisement onSuccess");
					}

					@Override
					public void onSuccess(List<AdvertisementListDto> data) {

					}

					@Override
					public void netExcept(String errorMessage, int statusCode) {
						AbstractAjaxCallback.setTimeout(3000);
						// 启动后续的动画
						attemptToGetLbsInfo();
						Log.d("robin", "getAdvertisement netExcept");
					}
				});
	}
	private void attemptToGetLbsInfo() {
		// lat, lng, city_code and city_id are sent as their current field values, which start as
		// empty strings.
		AAClientProtocol.getLBSServicesTask(aQuery, ServiceAllDto.class, lat, lng,
				city_code, city_id, new HttpCallBack<ServiceAllDto>() {

					@Override
					public void netStatus(boolean isConnected, boolean isWifi) {

					}

					@Override
					public void onSuccess(ServiceAllDto dto) {
						if (dto != null)
							ShareFavors.getInstance().saveObjBySharedPreferences(dto,
									"service");
						// On success the ad image fades out at once and the next screen starts
						// TIME_DELAY (2000 ms) later, leaving the fade time to play.
						AQUtility.post(new Runnable() {
							@Override
							public void run() {
								aQuery.id(R.id.img_show).animate(R.anim.anim_fade_out);
							}
						});
						AQUtility.postDelayed(new Runnable() {

							@Override
							public void run() {
								goMainActivity(lat, lng, city_code, city_id);
							}
						}, TIME_DELAY);
						Log.d("robin", "attemptToGetLbsInfo onSuccess");
					}

					@Override
					public void onSuccess(List<ServiceAllDto> data) {

					}

					@Override
					public void taskExcept(String errorMessage, int statusCode) {
						// On failure the next screen starts immediately, with no fade or delay,
						// and no service data is saved.
						goMainActivity(lat, lng, city_code, city_id);
					}

					@Override
					public void netExcept(String errorMessage, int statusCode) {
						goMainActivity(lat, lng, city_code, city_id);
					}
				});
	}

	/**
	 * 启动下一个界面：版本变化或首次启动时进入引导界面，否则进入MainActivity
	 */
	private void goMainActivity(String lat, String lng,
			String city_code, String city_id) {

		// A missing or unparsable stored version leaves 0, which differs from a nonzero installed
		// version, so a first install goes to the guide screen.
		int mVersionCode = 0;
		try {
			mVersionCode = Integer.parseInt(ShareFavors.getInstance().get(
					"VersionCode"));
		} catch (Exception e) {
		}

		try {
			// If the package lookup fails, currentVersion stays -1; that also differs from the
			// stored value, and onDestroy then saves nothing.
			currentVersion = DeviceUtil.getVersionCode(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent intent;
		if (currentVersion != mVersionCode)
		{
			ShareFavors.getInstance().put("first", "1");
		}
		if (ShareFavors.getInstance().get("first").equals("1"))
		{
			// 进入指引页面
			intent = new Intent(this, LeadActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("city_code", city_code);
			intent.putExtra("city_name", city_name);
			intent.putExtra("city_id", city_id);
			intent.putExtra("location_address", location_address);
			intent.putExtra("ctreate_type", map_engine);
			// 皮肤相关信息
			intent.putExtra("skin_id", skin_id);
			intent.putExtra("start_time", start_time);
			intent.putExtra("end_time", end_time);

			// Setting "first" to "2" makes the guide show once per version change, and later
			// launches with the same version take the else branch.
			ShareFavors.getInstance().put("first", "2");
		}
		else
		{
			// 跳转到首页
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("city_code", city_code);
			intent.putExtra("city_name", city_name);
			intent.putExtra("city_id", city_id);
			intent.putExtra("location_address", location_address);
			intent.putExtra("ctreate_type", map_engine);
			// 皮肤相关信息
			intent.putExtra("skin_id", skin_id);
			intent.putExtra("start_time", start_time);
			intent.putExtra("end_time", end_time);
		}
		// The splash screen finishes after starting the next screen, so going back from there does
		// not return here, and onDestroy runs.
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

}
