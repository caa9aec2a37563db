/*
 * Lets the user pick an address by dragging a map, and behaves differently for each ACT_TAG intent
 * value. Each time the camera stops, onCameraChangeFinish sends a reverse-geocode query.
 * onRegeocodeSearched then fills the anchor row and the nearby-POI list. A tap runs
 * performClickAddress. For 1001–1003 that saves a home, company or collected address on the
 * server; for 1004/1005 it posts the AddressEvent on EventBus and closes. A location client feeds
 * onLocationChanged, which draws the location dot and centres the camera. The map engine comes
 * from the "CTREATE_TYPE" preference through MapFactory.
 */
package com.quavivia.client.seting.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.ICancelableCallbackTarget;
import client.xfzd.com.freamworklibs.map.IGeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.IGeocodeSearchTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientTarget;
import client.xfzd.com.freamworklibs.map.ILocationListenerTarget;
import client.xfzd.com.freamworklibs.map.ILocationSourceTarget;
import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.IMapTarget;
import client.xfzd.com.freamworklibs.map.IMapViewTarget;
import client.xfzd.com.freamworklibs.map.IMyLocationStyleTarget;
import client.xfzd.com.freamworklibs.map.IOnCameraChangeListenerTarget;
import client.xfzd.com.freamworklibs.map.IOnGeocodeSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IOnLocationChangedListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.IUiSettingsTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;

import com.amap.api.maps.MapView;
import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.dto.AirportsDto;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.dto.ServiceAirportDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.common.beans.ServiceStationDto;
import com.quavivia.client.common.beans.StationsDto;
import com.quavivia.client.common.view.BaseDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.AddressDto;
import com.quavivia.client.order.beans.CommonlyAddressesDto;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.seting.adapter.AddressAdapter;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:选择位置.
 */
public class ChooseAddressActivity extends BaseActivity implements IOnCameraChangeListenerTarget, IOnGeocodeSearchListenerTarget,
		AdapterView.OnItemClickListener, ILocationSourceTarget, ILocationListenerTarget {
	private IUiSettingsTarget mUiSettings;// 定义一个UiSettings对象
	/**
	 * Map obtained from mapView in initMapView; every camera move, listener and location setting
	 * goes through it, so it must exist before setUpLocation or goLocation run.
	 */
	private IMapTarget aMap;
	private AddressAdapter adapter = null;
	/**
	 * Backing list of the main ListView, shared with the adapter; onRegeocodeSearched and
	 * onCameraChangeFinish rebuild it in place and then notify the adapter.
	 */
	private List<AddressEvent> addressDtoList;
	private boolean isFirst = true;
	/**
	 * Zoom level used by both camera-move helpers, so every recentring lands at the same scale.
	 */
	private float zoom = 15.938564f;
	/**
	 * Latest device fix, or the intent coordinates until the first fix overwrites them; the reset
	 * button returns to this point.
	 */
	private double lat = 0.0;
	private double lng = 0.0;
	/**
	 * Intent coordinates kept apart from lat/lng so that mode 1004 can return to them after the
	 * first fix arrives.
	 */
	private double lat_p = 0.0;
	private double lng_p = 0.0;
	/**
	 * Target of the last finished camera move; the anchor or marker entry built from a
	 * reverse-geocode result takes these coordinates.
	 */
	private double lat_ca = 0.0;
	private double lng_ca = 0.0;
	private AddressEvent anchorAddress;
	/**
	 * Mode chosen by the caller: 1001 home, 1002 company, 1003 collection, 1004 and 1005 the
	 * on/off-work addresses; 0 when absent matches no case.
	 */
	private int ACT_TAG = 0;
	private String CITY_CODE = "";
	/**
	 * City of the last reverse-geocode result in modes 1001–1003; it stays empty until one
	 * arrives, and until then the search button does nothing.
	 */
	private String CITY_CODE_CHOOSE = "";
	private String CITY_NAME = "";
	private String CITY_NAME_CHOOSE = "";
	private String address_id = "";
	/**
	 * True once the location layer has been started, so the reset button only re-centres instead
	 * of starting it again.
	 */
	private boolean isRunning = false;
	/**
	 * In mode 1005 this is false when no coordinates were passed; the first camera stop then lists
	 * stations instead of geocoding.
	 */
	private boolean isCanPoi = true;
	private int poiTime = 0;
	private boolean isShowLoca = false;
	/**
	 * Upper bound on how many POIs are listed, starting at 5; modes 1004/1005 only ever lower it
	 * to a smaller non-empty POI count.
	 */
	private int poiCount = 5;
	private boolean isCoFirst = true;
	/**
	 * Set when the intent carried coordinates; it blocks the first-fix recentring in 1001–1003 and
	 * triggers one return to those coordinates in 1004.
	 */
	private boolean isPutAdd = false;
	private static final int REQUEST_CODE_NEED_FINISH = 15;
	/**
	 * Lets mode 1004 on the default engine skip reverse geocoding for the first camera stop, which
	 * comes from positioning rather than a user drag.
	 */
	private boolean isGetonMove = false;
	private boolean isOnAndOffAddress; // 为true代表上下班地址模式
	private AddressEvent homeAddress;
	private AddressEvent companyAddress;
	private String createType = "AMAP";
	/**
	 * Collected addresses from the server, shown as a count on the collection tile and as the list
	 * in the collection dialog.
	 */
	private List<AddressEvent> collectionAddressList = new ArrayList<AddressEvent>();
	private BaseDialog collectionDialog;
	private IMapViewTarget mapView;
	private MapView gaodeMapView;
	IGeocodeSearchTarget geocoderSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine type must be read before the layout is chosen and before MapFactory builds
		// any map objects, since both branch on it.
		createType = ShareFavors.getInstance().get("CTREATE_TYPE");
		setContentView(getContentLayoutResId());
		// Guarded registration so that a second register call on the same subscriber is never
		// made.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initMapView(savedInstanceState);
	}
	
	/**
	 * Picks the layout matching the map engine: only the exact "TENCENT" value selects the
	 * alternative layout; any other value, including null, gives the default one.
	 */
	private int getContentLayoutResId() {
		int contentLayoutResId = R.layout.setting_act_chooseadd;
		
		if ("TENCENT".equals(createType)) {
			contentLayoutResId = R.layout.setting_act_chooseadd_tencent;
		}
		else {
			contentLayoutResId = R.layout.setting_act_chooseadd;
		}
		
		return contentLayoutResId;
	}

	@Override
	protected void initView() {
		// Intent extras drive the whole screen; CITY_CODE and CITY_NAME matter only in modes
		// 1004/1005, where results from other cities are rejected.
		ACT_TAG = getIntent().getIntExtra("ACT_TAG", 0);
		CITY_NAME = getIntent().getStringExtra("CITY_NAME");
		CITY_CODE = getIntent().getStringExtra("CITY_CODE");
		address_id = getIntent().getStringExtra("address_id");
		// btn_reset
		aQuery.id(R.id.btn_reset).clicked(this, "onClick");
		// btn_serch
		aQuery.id(R.id.btn_serch).clicked(this, "onClick");
		aQuery.id(R.id.anchor_address_layout).clicked(this, "onClick");
		aQuery.id(R.id.common_text_title).text(getResources().getString(R.string.cadd_title_chooseadd)).textColorId(R.color.text_black);

		// Modes 1001–1003 hide the home/company/collection shortcut row and use a back arrow.
		// Modes 1004/1005 show that row, set the hint text and slide out to the bottom on exit.
		switch (ACT_TAG) {
		case 1001:
		case 1002:
		case 1003:
			// back
			aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
			aQuery.id(R.id.ll_home_company_collect_poi).gone();
			aQuery.id(R.id.thress_tab_line_layout).gone();
			break;
		case 1004: // 从设置上班界面进入
			isOnAndOffAddress = true;
			aQuery.id(R.id.ll_home_company_collect_poi).visible();
			aQuery.id(R.id.thress_tab_line_layout).visible();
			aQuery.find(R.id.tv_hint).text(getResources().getText(R.string.edit_notice_on));
			aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_icon_exit);
			setExitAnim(0, R.anim.slide_out_to_bottom);
			break;
		case 1005: // 从设置下班界面进入
			isOnAndOffAddress = true;
			aQuery.id(R.id.ll_home_company_collect_poi).visible();
			aQuery.id(R.id.thress_tab_line_layout).visible();
			aQuery.find(R.id.tv_hint).text(getResources().getText(R.string.edit_notice_off));
			aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_icon_exit);
			setExitAnim(0, R.anim.slide_out_to_bottom);
			break;
		}
		// lv_address
		ListView lv_address = (ListView) findViewById(R.id.lv_address);
		// The adapter gets the same list instance, so later in-place changes to addressDtoList
		// need only notifyDataSetChanged.
		addressDtoList = new ArrayList<AddressEvent>();
		adapter = new AddressAdapter(this, addressDtoList, isOnAndOffAddress);
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// Only the on/off-work modes show the shortcut tiles, so only they fetch the saved
		// addresses.
		if (isOnAndOffAddress)
			getCommonlyAddress();
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.anchor_address_layout: // 锚点
			performClickAddress(false, anchorAddress);
			break;
		case R.id.btn_reset: // reset
			// Reset allows the location dot in mode 1005 and re-enables reverse geocoding. It
			// animates to the last fix when positioning already runs, otherwise it starts the
			// location layer.
			isShowLoca = true;
			isCanPoi = true;
			if (isRunning)
				goLocation(lat, lng);
			else {
				isRunning = true;
				setUpLocation();
			}
			break;
		case R.id.btn_serch: // 搜索
			// Search uses the city of the map centre in modes 1001–1003 and the caller's city in
			// 1004/1005; an empty code means no search is opened.
			String cityCode = "";
			String cityName = "";
			switch (ACT_TAG) {
			case 1001:
			case 1002:
			case 1003:
				cityCode = CITY_CODE_CHOOSE;
				cityName = CITY_NAME_CHOOSE;
				break;
			case 1004:
			case 1005:
				cityCode = CITY_CODE;
				cityName = CITY_NAME;
				break;
			}
			if (!"".equals(cityCode)) {
				intent = new Intent(this, PoiKeywordSearchActivity.class);
				intent.putExtra("ACT_TAG", ACT_TAG);
				intent.putExtra("CITY_CODE", cityCode);
				intent.putExtra("CITY_NAME", cityName);
				intent.putExtra("address_id", address_id);
				intent.putExtra("from", "ChooseAddressActivity");
				// The search screen reports back under REQUEST_CODE_NEED_FINISH, and
				// onActivityResult then closes this screen too.
				startActivityForResult(intent, REQUEST_CODE_NEED_FINISH);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			break;
		case R.id.common_btn_exit:
			// overridePendingTransition is called right after finish so the exit animation matches
			// how the screen was entered for the mode.
			finish();
			switch (ACT_TAG) {
			case 1001:
			case 1002:
			case 1003:
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case 1004:
			case 1005:
				overridePendingTransition(0, R.anim.slide_out_to_bottom);
				break;
			}
			break;
		case R.id.ll_close_collection_address_poi:
			collectionDialog.dismiss();
			break;
		case R.id.ll_collection_poi: // 查看收藏地址
			popAwindow();
			break;
		case R.id.ll_company_poi: // 选择公司地址
			selectHomeCompanyCollect(companyAddress, 2);
			break;
		case R.id.ll_home_poi: // 选择家的地址
			selectHomeCompanyCollect(homeAddress, 1);
			break;
		}
	}

	/** 
	 * 地图加载与设置
	 */
	private void initMapView(Bundle savedInstanceState) {
		
		// Only the non-"TENCENT" layouts hold the library MapView, kept so onDestroy can destroy
		// it directly; under "TENCENT" the field stays null.
		if (!"TENCENT".equals(createType)) {
			gaodeMapView = (MapView) findViewById(R.id.map);
		}
		
		mapView = MapFactory.getIMapViewTargetById(this, createType, R.id.map);
		
		mapView.onCreate(savedInstanceState);
		
		// Listeners and UI settings are attached only when the map is first obtained; gestures
		// zoom about the map centre, so the centre pin keeps its point.
		if (aMap == null) {
			aMap =  mapView.getMap();
			mUiSettings =  aMap.getUiSettings();            //实例化UiSettings类对象
			mUiSettings.setGestureScaleByMapCenter(true);
			
			aMap.setOnCameraChangeListener(this);
		}
		
		mUiSettings.setZoomControlsEnabled(false);
		
		if (geocoderSearch == null) {
			geocoderSearch = MapFactory.GenerateGeocodeSearch(ChooseAddressActivity.this, createType);
			
			MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO");
			
			// A new MapEngineDto stands in when none is stored, so the geocoder setup always
			// receives an object.
			if (mapEngineDto == null) {
				mapEngineDto = new MapEngineDto();
			}
			
			geocoderSearch.get(this).get(mapEngineDto.getMap_mapping());
			
			geocoderSearch.setOnGeocodeSearchListener(this);
		}

		lat = getIntent().getDoubleExtra("LAT", 0.00);
		lng = getIntent().getDoubleExtra("LNG", 0.00);
		lat_p = getIntent().getDoubleExtra("LAT", 0.00);
		lng_p = getIntent().getDoubleExtra("LNG", 0.00);

		// Both coordinates must be non-zero to count as passed in. Otherwise positioning starts at
		// once, and mode 1005 suppresses geocoding of the first camera stop.
		if (lat != 0.00 && lng != 0.00) {
			isPutAdd = true;
			goLocationNoAnim(lat_p, lng_p);
			// Mode 1004 starts positioning even with passed coordinates; onLocationChanged then
			// returns the camera to them on the first fix.
			if (ACT_TAG == 1004)
				setUpLocation();
		} else {
			isRunning = true;
			setUpLocation();
			if (ACT_TAG == 1005)
				isCanPoi = false;
		}
	}

	/**
	 * 设置当前定位
	 */
	public void setUpLocation() {
		// The location dot uses a custom icon, and its accuracy circle gets a fully transparent
		// fill (alpha 0) and a zero-width border.
		IMyLocationStyleTarget locationStyle = MapFactory.GenerateMyLocationStyle(createType);
		locationStyle.myLocationIcon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromResource(R.mipmap.setting_location_marker));
		// myLocationIcon这个方法要设置，可以直接把gps精度圈设置透明了，但是还是可以更改精度圈边框的宽度和颜色的。
        locationStyle.strokeColor(R.color.white);//设置定位蓝点精度圆圈的边框颜色
        locationStyle.radiusFillColor(Color.argb(0, 255, 255, 255));//设置定位蓝点精度圆圈的填充颜色
        locationStyle.strokeWidth(0);//设置定位蓝点精度圆圈的边框宽度
        aMap.setMyLocationStyle(locationStyle);//设置定位蓝点的Style
		// This activity is set as the location source before the layer is enabled, so enabling it
		// leads to activate and the location client below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示系统定位图层可见，false表示不可见
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity lifecycle; each callback is forwarded after the super
		// call.
		mapView.onResume();
		Log.i("ChooseAddressActivity==", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		Log.i("ChooseAddressActivity==", "onPause");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("ChooseAddressActivity==", "onDestroy gaodeMapView ");
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		// Destroys the wrapper view first and then the library view when present. deactivate then
		// stops and releases the location client and drops the dot listener.
		mapView.onDestroy();
		// 腾讯地图时没有高德MapView
		if (gaodeMapView != null)
			gaodeMapView.onDestroy();
		deactivate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, including a cancelled child, is ignored.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// 1001 and 1002 are request codes from selectHomeCompanyCollect; after the child saved a
		// home or company address, the tiles are reloaded.
		case 1001:
		case 1002:
			getCommonlyAddress();
			break;
		case REQUEST_CODE_NEED_FINISH:
			// The search screen's result closes this screen with result 0 as well, so the caller
			// gets a result from this screen.
			setResult(0, new Intent());
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_address:
			AddressEvent addressEvent = addressDtoList.get(position);
			// Outside the on/off-work modes, row 0 is sent as the first address, and
			// performClickAddress then passes is_default "1" to the server.
			if (!isOnAndOffAddress && position == 0)
				performClickAddress(true, addressEvent);
			else
				performClickAddress(false, addressEvent);
			break;
		case R.id.lv_collection_address_poi: // 选择收藏地址
			// Rows in the collection dialog report this listener too; the parent id tells them
			// apart from the main list.
			selectHomeCompanyCollect(collectionAddressList.get(position), 3);
			break;
		}
	}

	private void performClickAddress(boolean isFristAddress, AddressEvent addressEvent) {
		// Disables the wrapper for 500 ms so that fast repeated taps cannot submit the same
		// address twice.
		aQuery.id(R.id.no_double_wrapper).enabled(false);
		AQUtility.postDelayed(new Runnable() {
			@Override
			public void run() {
				aQuery.id(R.id.no_double_wrapper).enabled(true);
			}
		}, 500);

		// 1001–1003 save through editCommonlyAddress with address_type 1, 2 or 0; only 1003 passes
		// address_id, so that request names an existing record.
		switch (ACT_TAG) {
		case 1001: // 设置家庭地址
			String type = "0";
			if (isFristAddress)
				type = "1";
			editCommonlyAddress(addressEvent.getCity_code(), "", addressEvent.getStreet(), addressEvent.getAddress(), addressEvent.getLng() + "", addressEvent.getLat() + "", 1, type);
			break;
		case 1002: // 设置公司地址
			String type1 = "0";
			if (isFristAddress)
				type1 = "1";
			editCommonlyAddress(addressEvent.getCity_code(), "", addressEvent.getStreet(), addressEvent.getAddress(), addressEvent.getLng() + "", addressEvent.getLat() + "", 2, type1);
			break;
		case 1003: // 设置收藏地址
			String type2 = "0";
			if (isFristAddress)
				type2 = "1";
			editCommonlyAddress(addressEvent.getCity_code(), address_id, addressEvent.getStreet(), addressEvent.getAddress(), addressEvent.getLng() + "", addressEvent.getLat() + "", 0, type2);
			break;
		case 1004: // 从设置上班界面进入
			// The on/off-work modes tag the event with the mode and choose_type 1. An empty street
			// is filled from the address. The event is posted to subscribers and the screen closes
			// without a server call.
			addressEvent.setType(1004);
			addressEvent.setChoose_type(1);
			if ("".equals(addressEvent.getStreet()))
				addressEvent.setStreet(addressEvent.getAddress());
			EventBus.getDefault().post(addressEvent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case 1005: // 从设置下班界面进入
			addressEvent.setType(1005);
			addressEvent.setChoose_type(1);
			if ("".equals(addressEvent.getStreet()))
				addressEvent.setStreet(addressEvent.getAddress());
			EventBus.getDefault().post(addressEvent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		}
	}

	// ------------定位相关------------
	private IOnLocationChangedListenerTarget mListener;
	/**
	 * Created lazily in activate and released in deactivate; null means no positioning is running.
	 */
	private ILocationClientTarget mlocationClient;

	@Override
	public void onLocationChanged(ILocationTarget amapLocation) {
		// Fixes are processed only while activate's listener is held and the error code is 0;
		// others are ignored.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				lat = amapLocation.getLatitude();
				lng = amapLocation.getLongitude();
				// The device position is recorded for every valid fix; the mode switch below only
				// decides the dot and the camera.
				if (aMap.isMyLocationEnabled())
					aMap.setMyLocation(lat, lng);
				
				switch (ACT_TAG) {
				case 1001:
				case 1002:
				case 1003:
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					// In 1001–1003 the first fix centres the camera once, unless the intent
					// coordinates already placed it.
					if (!isPutAdd && isCoFirst) {
						goLocation(lat, lng);
						isCoFirst = false;
					}
					break;
				case 1004:
					mListener.onLocationChanged(amapLocation);
					// Mode 1004 moves the camera back to the passed coordinates once, after
					// positioning first reports.
					if (isPutAdd) {
						goLocationNoAnim(lat_p, lng_p);
						isPutAdd = false;
					}
					break;
				case 1005:
					// Mode 1005 shows the dot only after reset was pressed; before that, the first
					// fix only centres the camera once.
					if (isShowLoca)
						mListener.onLocationChanged(amapLocation);
					else {
						if (isFirst) {
							isFirst = false;
							goLocationNoAnim(lat, lng);
						}
					}
					break;
				}
			}
		}
	}

	@Override
	public void activate(IOnLocationChangedListenerTarget listener) {
		mListener = listener;
		// Only one location client is built; later activations just swap the listener that draws
		// the dot.
		if (mlocationClient == null) {
			mlocationClient = MapFactory.GenerateLocationClient(this, createType);
			ILocationClientOptionTarget mLocationOption = MapFactory.GenerateLocationClientOption(createType);
			mlocationClient.setLocationListener(this);
	        mLocationOption.setLocationMode();
	        mlocationClient.setLocationOption(mLocationOption);
	        mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Cleared even when already null, so a later activate builds a fresh client.
		mlocationClient = null;
	}

	private void goLocation(Double lat, Double lng) {
		// Animates over 1000 ms to the point at the shared zoom; finish and cancel callbacks do
		// nothing.
		aMap.animateCamera( MapFactory.GenerateCameraUpdateFactory(createType).newLatLngZoom(MapFactory.GenerateLatLng(createType).get(lat, lng), zoom), 1000, new ICancelableCallbackTarget() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	private void goLocationNoAnim(Double lat, Double lng) {
		// Same 1000 ms animated move at the shared zoom as goLocation; callbacks do nothing.
		aMap.animateCamera( MapFactory.GenerateCameraUpdateFactory(createType).newLatLngZoom(MapFactory.GenerateLatLng(createType).get(lat, lng), zoom), 1000, new ICancelableCallbackTarget() {
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

	// ---------------------------定位 end---------------------------
	/**
	 * 增加站点
	 * 
	 * @Title: addStationInfo
	 * 
	 * @param citycode
	 * @return
	 */
	public List<AddressEvent> addStationInfo(String citycode) {
		// Builds rows for the airports and then the stations of the given city, read from the
		// cached "service" object. Each row has an empty street and coordinates parsed from
		// strings.
		ServiceAllDto dto2 = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
		List<ServiceAirportDto> airport_list = dto2.getAirport_list();
		List<AirportsDto> airlist = new ArrayList<AirportsDto>();// 机场
		List<AddressEvent> addressDtoList1 = new ArrayList<AddressEvent>();
		if (airport_list != null) {
			if (airport_list.size() > 0) {
				for (int i = 0; i < airport_list.size(); i++) {
					// When several entries match the city code, the last one wins, since each
					// match replaces the list.
					if (airport_list.get(i).getCity_code().equals(citycode))
						airlist = airport_list.get(i).getAirports();
				}
				if (airlist.size() > 0) {
					for (int j = 0; j < airlist.size(); j++) {
						AddressEvent addressDto = new AddressEvent();
						addressDto.setAddress(airlist.get(j).getName());
						addressDto.setStreet("");
						addressDto.setLat(Double.valueOf(airlist.get(j).getLatitude()));
						addressDto.setLng(Double.valueOf(airlist.get(j).getLongitude()));
						addressDtoList1.add(addressDto);
					}
				}
			}
			// Stations are read only inside the non-null airport-list branch, so a null airport
			// list returns an empty result.
			List<ServiceStationDto> station_list = dto2.getStation_list();
			List<StationsDto> stalist = new ArrayList<StationsDto>(); // 车站
			if (station_list.size() > 0) {
				for (int i = 0; i < station_list.size(); i++) {
					if (station_list.get(i).getCity_code().equals(citycode))
						stalist = station_list.get(i).getStations();
				}
			}
			if (stalist.size() > 0) {
				for (int j = 0; j < stalist.size(); j++) {
					AddressEvent addressDto = new AddressEvent();
					addressDto.setAddress(stalist.get(j).getName());
					addressDto.setStreet("");
					addressDto.setLat(Double.valueOf(stalist.get(j).getLatitude()));
					addressDto.setLng(Double.valueOf(stalist.get(j).getLongitude()));
					addressDtoList1.add(addressDto);
				}
			}
		}
		return addressDtoList1;
	}

	/**
	 * 编辑常用地址（家庭、公司、收藏）
	 * 
	 * @param city
	 * @param id
	 * @param street
	 * @param name
	 * @param longitude
	 * @param latitude
	 * @param address_type
	 * @param is_default
	 */
	public void editCommonlyAddress(String city, String id, final String street, final String name, final String longitude, final String latitude, int address_type, final String is_default) {
		// Shows a loading dialog that every outcome except netStatus dismisses. Success closes the
		// screen with result 0; a task error shows the server message; a network error shows the
		// generic text.
		loadingDialogShow(false);
		AAClientProtocol.editCommonlyAddress(aQuery,Object.class,city, id, street, name, longitude, latitude, address_type, is_default, new HttpCallBack<Object>() {

			@Override
			public void onSuccess(Object result) {
				loadingDialogDismiss();
				Toast.makeText(ChooseAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				setResult(0, new Intent());
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				
			}

			@Override
			public void onSuccess(List<Object> result) {
				
			}

			@Override
			public void taskExcept(String message, int ret) {
				loadingDialogDismiss();
				Toast.makeText(ChooseAddressActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netExcept(String message, int reasonCode) {
				loadingDialogDismiss();
				Toast.makeText(ChooseAddressActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netStatus(boolean availability, boolean wifi) {
			}

		});
	}

	/**
	 * 获取常用地址
	 */
	public void getCommonlyAddress() {
		// Fetches home, company and collected addresses. Home becomes type 9, company type 10 and
		// each collected entry type 8. A name that is null or empty leaves that field unset.
		loadingDialogShow(false);
		AAClientProtocol.getCommonlyAddressesTask(aQuery,CommonlyAddressesDto.class, "", new HttpCallBack<CommonlyAddressesDto>() {

			@Override
			public void onSuccess(CommonlyAddressesDto result) {
				loadingDialogDismiss();
				if (result.getHome_address().getName() != null && !"".equals(result.getHome_address().getName())) {
					homeAddress = new AddressEvent();
					homeAddress.setAddress(result.getHome_address().getName());
					homeAddress.setStreet(result.getHome_address().getAddress_detail());
					homeAddress.setLat(Double.valueOf(result.getHome_address().getLatitude()));
					homeAddress.setLng(Double.valueOf(result.getHome_address().getLongitude()));
					homeAddress.setType(9);
				}
				if (result.getCompany_address().getName() != null && !"".equals(result.getCompany_address().getName())) {
					companyAddress = new AddressEvent();
					companyAddress.setAddress(result.getCompany_address().getName());
					companyAddress.setStreet(result.getCompany_address().getAddress_detail());
					companyAddress.setLat(Double.valueOf(result.getCompany_address().getLatitude()));
					companyAddress.setLng(Double.valueOf(result.getCompany_address().getLongitude()));
					companyAddress.setType(10);
				}
				if (result.getAddress_list() != null && result.getAddress_list().size() > 0) {
					List<AddressDto> addressList = result.getAddress_list();
					for (int i = 0; i < addressList.size(); i++) {
						AddressEvent address = new AddressEvent();
						address.setAddress(addressList.get(i).getName());
						address.setStreet(addressList.get(i).getAddress_detail());
						address.setLat(Double.valueOf(addressList.get(i).getLatitude()));
						address.setLng(Double.valueOf(addressList.get(i).getLongitude()));
						address.setType(8);
						// Entries are appended to the existing list, which persists across
						// fetches.
						collectionAddressList.add(address);
					}
				}
				// commonAddressInit runs on success and on both error paths, so the three tiles
				// always get their click handlers and default texts.
				commonAddressInit();
			}

			@Override
			public void onSuccess(List<CommonlyAddressesDto> result) {
				
			}

			@Override
			public void taskExcept(String message, int ret) {
				loadingDialogDismiss();
				commonAddressInit();
			}

			@Override
			public void netExcept(String message, int reasonCode) {
				loadingDialogDismiss();
				commonAddressInit();
			}

			@Override
			public void netStatus(boolean availability, boolean wifi) {

			}

		});
	}

	/*
	 * 地图拖动监听
	 */
	@Override
	public void onCameraChange(ICameraPositionTarget position) {
		Log.i("ChooseAddressActivity==", "onCameraChange : " + position.getTarget());
	}

	@Override
	public void onCameraChangeFinish(ICameraPositionTarget position) {
		// Keeps the stopped centre so that the anchor or marker built from the reverse-geocode
		// result gets the exact pin position.
		lat_ca = position.getTarget().getLat();
		lng_ca = position.getTarget().getLon();
		Log.i("ChooseAddressActivity==", "onCameraChangeFinish : " + position.getTarget());
		switch (ACT_TAG) {
		case 1001:
		case 1002:
		case 1003:
			// Modes 1001–1003 reverse-geocode every stop. The answer arrives asynchronously in
			// onRegeocodeSearched.
			IRegeocodeQueryTarget query = MapFactory.GenerateRegeocodeQuery(createType).get(position.getTarget().getLat(), position.getTarget().getLon());
			geocoderSearch.getFromLocationAsyn(query);
			break;
		case 1004:
			if ("TENCENT".equals(createType)) {
				IRegeocodeQueryTarget query1 = MapFactory.GenerateRegeocodeQuery(createType).get(position.getTarget().getLat(), position.getTarget().getLon());
				geocoderSearch.getFromLocationAsyn(query1);
			}
			else {
				// On the default engine, mode 1004 skips only the first stop: isGetonMove goes
				// false to true and then stays true.
				if (isGetonMove) {
					IRegeocodeQueryTarget query2 = MapFactory.GenerateRegeocodeQuery(createType).get(position.getTarget().getLat(), position.getTarget().getLon());
					geocoderSearch.getFromLocationAsyn(query2);
				} else {
					isGetonMove = true;
				}
			}
			break;
		case 1005:
			if (isCanPoi) {
				IRegeocodeQueryTarget query3 = MapFactory.GenerateRegeocodeQuery(createType).get(position.getTarget().getLat(), position.getTarget().getLon());
				geocoderSearch.getFromLocationAsyn(query3);
			} else {
				// When geocoding is suppressed, the list shows only the city's airports and
				// stations. Then poiTime goes from 0 to 1, which meets the threshold, so the very
				// next stop geocodes again.
				addressDtoList.clear();
				addressDtoList.addAll(addStationInfo(CITY_CODE));
				if (addressDtoList.size() > 0)
					adapter.notifyDataSetChanged();
				poiTime = poiTime + 1;
				if (poiTime >= 1)
					isCanPoi = true;
			}
			break;
		}
	}

	/*
	 * 逆地理编码监听
	 */
	@Override
	public void onRegeocodeSearched(IRegeocodeResultTarget result, int rCode) {
		// A result lacking city code or province counts as a failure and shows the retry notice in
		// the else branch.
		if (result.getRegeocodeAddress().getCityCode() != null && result.getRegeocodeAddress().getProvince() != null) {
			switch (ACT_TAG) {
			case 1001:
			case 1002:
			case 1003:
				// Modes 1001–1003 list every returned POI and remember the city for the search
				// button.
				poiCount = result.getRegeocodeAddress().getPois().size();
				CITY_CODE_CHOOSE = result.getRegeocodeAddress().getCityCode();
				CITY_NAME_CHOOSE = result.getRegeocodeAddress().getProvince();
				break;
			case 1004:
			case 1005:
				// For 1004/1005, a centre outside the caller's city shows a notice, hides the list
				// and anchor, and returns before any list change.
				if (!result.getRegeocodeAddress().getCityCode().equals(CITY_CODE)) {
					aQuery.id(R.id.tv_notice).text("当前锚点位置已脱离" + CITY_NAME).visibility(View.VISIBLE);
					aQuery.id(R.id.lv_address).visibility(View.GONE);
					aQuery.id(R.id.anchor_address_layout).visibility(View.GONE);
					return;
				} else {
					aQuery.id(R.id.tv_notice).visibility(View.GONE);
					aQuery.id(R.id.lv_address).visibility(View.VISIBLE);
					aQuery.id(R.id.anchor_address_layout).visibility(View.VISIBLE);
				}
				// Worked example: poiCount 5 and 3 POIs give 3; a later result with 8 POIs leaves
				// it at 3, because it is only lowered.
				if (result.getRegeocodeAddress().getPois().size() > 0 && result.getRegeocodeAddress().getPois().size() < poiCount)
					poiCount = result.getRegeocodeAddress().getPois().size();
				break;
			}
			// On/off-work modes show the formatted address in the fixed anchor row; other modes
			// add it as a list entry, type 1 and marked accurate.
			if (isOnAndOffAddress) {
				anchorAddress = new AddressEvent();
				anchorAddress.setAddress(result.getRegeocodeAddress().getFormatAddress());
				anchorAddress.setStreet(result.getRegeocodeAddress().getFormatAddress());
				anchorAddress.setLat(lat_ca);
				anchorAddress.setLng(lng_ca);
				anchorAddress.setType(1);
				anchorAddress.setAddress_accurate(1);
				anchorAddress.setCity_code(result.getRegeocodeAddress().getCityCode());
				aQuery.id(R.id.anchor_address).text(anchorAddress.getAddress());
				aQuery.id(R.id.anchor_street).text(anchorAddress.getStreet()).visible();
			} else {
				AddressEvent addressMaker = new AddressEvent();
				addressMaker.setAddress(result.getRegeocodeAddress().getFormatAddress());
				addressMaker.setStreet(result.getRegeocodeAddress().getFormatAddress());
				addressMaker.setLat(lat_ca);
				addressMaker.setLng(lng_ca);
				addressMaker.setType(1);
				addressMaker.setAddress_accurate(1);
				addressMaker.setCity_code(result.getRegeocodeAddress().getCityCode());
				addressDtoList.add(addressMaker);
			}
			// With POIs present, the list is cleared, which also drops the marker entry added just
			// above. Then the first poiCount POIs are added as type 2.
			if (result.getRegeocodeAddress().getPois().size() > 0) {
				if (addressDtoList.size() > 0)
					addressDtoList.clear();
				for (int i = 0; i < poiCount; i++) {
					AddressEvent addressDto = new AddressEvent();
					addressDto.setAddress(((IPoiItemTarget) result.getRegeocodeAddress().getPois().get(i)).getTitle());
					addressDto.setStreet(((IPoiItemTarget) result.getRegeocodeAddress().getPois().get(i)).getSnippet());
					addressDto.setLat(((IPoiItemTarget) result.getRegeocodeAddress().getPois().get(i)).getLatLonPoint().getLatitude());
					addressDto.setLng(((IPoiItemTarget) result.getRegeocodeAddress().getPois().get(i)).getLatLonPoint().getLongitude());
					addressDto.setCity_code(result.getRegeocodeAddress().getCityCode());
					addressDto.setType(2);
					addressDtoList.add(addressDto);
				}
				switch (ACT_TAG) {
				case 1001:
				case 1002:
				case 1003:
					if (addressDtoList.size() > 0)
						adapter.notifyDataSetChanged();
					break;
				default:
					// Outside 1001–1003, the caller's city's airports and stations are appended
					// after the POIs.
					addressDtoList.addAll(addStationInfo(CITY_CODE));
					if (addressDtoList.size() > 0)
						adapter.notifyDataSetChanged();
					break;
				}
			}
		} else {
			aQuery.id(R.id.tv_notice).text("获取地理信息失败，请重试").visibility(View.VISIBLE);
			aQuery.id(R.id.lv_address).visibility(View.GONE);
		}
	}

	@Override
	public void onGeocodeSearched(IGeocodeResultTarget result, int rCode) {

	}

	// ----------private encapsulation----------

	/**
	 * 创建收藏视图
	 */
	private void commonAddressInit() {
		// Refreshes the home, company and collection tiles from the fields filled by
		// getCommonlyAddress.
		homeViewInit();
		companyViewInit();
		collectionViewInit();
	}

	/**
	 * 創建home視圖
	 */
	private void homeViewInit() {
		TextView tvhome_textView = aQuery.id(R.id.tv_home_poi).getTextView();
		aQuery.id(R.id.ll_home_poi).clicked(this, "onClick");
		// With no home address the tile invites adding one; otherwise address is shown before
		// street, and if both are empty the text stays unchanged.
		if (homeAddress == null) {
			tvhome_textView.setText(getString(R.string.commonly_add_address));
		} else {
			if (!TextUtils.isEmpty(homeAddress.getAddress())) {
				tvhome_textView.setText(homeAddress.getAddress());
			} else if (!TextUtils.isEmpty(homeAddress.getStreet())) {
				tvhome_textView.setText(homeAddress.getStreet());
			}
		}
	}

	/**
	 * 创建公司视图
	 */
	private void companyViewInit() {
		TextView tvCompany_textView = aQuery.id(R.id.tv_company_poi).getTextView();
		aQuery.id(R.id.ll_company_poi).clicked(this, "onClick");
		// Same rule as the home tile: add prompt when absent, else address before street.
		if (companyAddress == null) {
			tvCompany_textView.setText(getString(R.string.commonly_add_address));
		} else {
			if (!TextUtils.isEmpty(companyAddress.getAddress())) {
				tvCompany_textView.setText(companyAddress.getAddress());
			} else if (!TextUtils.isEmpty(companyAddress.getStreet())) {
				tvCompany_textView.setText(companyAddress.getStreet());
			}
		}
	}

	/**
	 * 创建收藏地址视图
	 */
	private void collectionViewInit() {
		TextView tvCollect_textView = aQuery.id(R.id.tv_collection_poi).getTextView();
		aQuery.id(R.id.ll_collection_poi).clicked(this, "onClick");
		// Shows the number of collected addresses followed by the label, e.g. 3 entries give "3"
		// plus the label, and none gives "0".
		if (collectionAddressList == null || collectionAddressList.size() == 0) {
			tvCollect_textView.setText(String.format("0%s", getString(R.string.collection_address_num)));
		} else {
			tvCollect_textView.setText(String.format("%s%s", collectionAddressList.size() + "", getString(R.string.collection_address_num)));
		}
	}

	/**
	 * if addressEvent is null,to ChooseAddressActivity,set address.
	 * 
	 * @param addressEvent
	 * @param type
	 *            1-home,2-company,3-collection
	 */
	private void selectHomeCompanyCollect(AddressEvent addressEvent, int type) {
		// A missing home or company address opens a new instance of this screen in mode 1001 or
		// 1002, with the same number as request code. A missing collection entry does nothing. A
		// present address is used right away.
		if (addressEvent == null) {
			if (type == 1) {
				Intent intent = new Intent(this, ChooseAddressActivity.class);
				intent.putExtra("ACT_TAG", 1001);
				startActivityForResult(intent, 1001);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			} else if (type == 2) {
				Intent intent = new Intent(this, ChooseAddressActivity.class);
				intent.putExtra("ACT_TAG", 1002);
				startActivityForResult(intent, 1002);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		} else {
			performClickAddress(false, addressEvent);
		}
	}

	/**
	 * 显示快捷选择时候的收藏地址
	 */
	private void popAwindow() {
		// The dialog and its layout are built once and reused. The list's adapter and listeners
		// are reset on every show so they reflect collectionAddressList.
		if (collectionDialog == null) {
			collectionDialog = new BaseDialog(this);
			View poiCollectionLayout = View.inflate(aQuery.getContext(), R.layout.client_seting_poi_collection_pop_layout, null);
			collectionDialog.setContentView(poiCollectionLayout);
		}
		AQuery layoutQuery = new AQuery(collectionDialog.getWindow().getDecorView());
		ListView lvCollection_address_poi = (ListView) layoutQuery.id(R.id.lv_collection_address_poi).getView();
		LinearLayout ll_empty_collection_address_poi = (LinearLayout) layoutQuery.id(R.id.ll_empty_collection_address_poi).getView();
		// An empty collection shows the empty-state layout instead of the list.
		if (collectionAddressList == null || collectionAddressList.size() == 0) {
			lvCollection_address_poi.setVisibility(View.GONE);
			ll_empty_collection_address_poi.setVisibility(View.VISIBLE);
		} else {
			lvCollection_address_poi.setVisibility(View.VISIBLE);
			ll_empty_collection_address_poi.setVisibility(View.GONE);
		}
		CommonAdapter<AddressEvent> addressCommonAdapter = new CommonAdapter<AddressEvent>(this, R.layout.setting_item_address_keyword, collectionAddressList) {

			@Override
			public void convert(CommonViewHolder holder, AddressEvent t, int position) {
				ImageView ivImage = (ImageView) holder.getView(R.id.iv_star);
				TextView textView_address = (TextView) holder.getView(R.id.item_address);
				TextView textView_street = (TextView) holder.getView(R.id.item_street);
				ivImage.setVisibility(View.GONE);
				// Rows read from collectionAddressList by position, the same list the adapter was
				// given, and hide the star icon.
				textView_address.setText(collectionAddressList.get(position).getAddress());
				textView_street.setText(collectionAddressList.get(position).getStreet());
			}
		};
		lvCollection_address_poi.setAdapter(addressCommonAdapter);
		lvCollection_address_poi.setOnItemClickListener(this);
		layoutQuery.id(R.id.ll_close_collection_address_poi).clicked(this, "onClick");
		// Touching outside does not close the dialog; only the close control or picking an entry
		// leaves it.
		collectionDialog.setCanceledOnTouchOutside(false);
		collectionDialog.show();
	}

}
