/*
 * Drives the main map screen from which a user places car orders. Each time the camera settles,
 * onCameraChangeFinish posts run() 700 ms later; run() reverse-geocodes the map centre into lat,
 * lng, address and city_code_once, and its success callback calls setDriverLoc to redraw nearby
 * drivers as markers. The car-level picker sets carLevel and the per-level flags that setDriverLoc
 * and getIconRes read. The order buttons open the order screen only once the centre, its address
 * and a same-city check are in place. For logged-in users the ongoing-order list is refreshed on
 * resume and on a push broadcast, and account data is cached in ShareFavors preferences.
 */
package com.quavivia.client.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.CarListDto;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.dto.Dlogin;
import com.quavivia.client.order.beans.DriverlocDto;
import com.quavivia.client.dto.InverseGeoCodingDto;
import com.quavivia.client.dto.OrderItemDto;
import com.quavivia.client.dto.OrderListDto;
import com.quavivia.client.dto.PassengerInfoDto;
import com.quavivia.client.dto.ResNearDriversDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ServiceGlobalDto;
import com.quavivia.client.lbs.LBSInfo;
import com.quavivia.client.lbs.LBSManager;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.utils.LocationCallBack;
import com.quavivia.client.utils.LocationUtil;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UpdateCheck;
import com.quavivia.client.utils.Utils;
import com.quavivia.client.view.adapter.OrderAdapter;
import com.quavivia.client.view.order.OrderAirActivity;
import com.quavivia.client.view.order.OrderComit1Activity;
import com.quavivia.client.view.order.SelectAddressActivity;
import com.quavivia.client.view.ordermanager.AppraiseActivity;
import com.quavivia.client.view.ordermanager.UnderwayOrderActivity;
import com.quavivia.client.view.ordermanager.UnderwayOrderActivityTmp;
import com.quavivia.client.view.user.UserMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the map's location source, as the AMap location listener and as the Runnable that the
 * camera-finish callback posts. The platform LocationListener callbacks are left empty, so only
 * AMap fixes reach the map.
 */
public class MainMenuActivity extends BaseActivity implements AMap.OnCameraChangeListener,
		LocationSource,AMapLocationListener,android.location.LocationListener,Runnable {

	private MapView mapView;
	private ImageView btn_loc, iv_list,iv_car,line1,line2,line3,line4,line5,line6,line7;
	private TextView tv_name,tv_cartype,text_remind,tv_xianshijuli;
	private ListView list_order;
	private LinearLayout ly_show,ll_confirm;
	private Button oneKey,preOrder;
	private UiSettings mUiSettings;

	/**
	 * Carries the delayed run() posts. onCameraChange removes every pending post, so a drag that
	 * starts again within 700 ms cancels the earlier lookup.
	 */
	Handler handler = new Handler();
	private AMap aMap;
	/**
	 * marker is the pin kept at the screen centre, and marker000 is the animated dot moved to each
	 * accepted location fix.
	 */
	private Marker marker, marker000,marker1;
	/**
	 * When false, a refreshed order list keeps the plain list icon rather than the dotted one. It
	 * is set false when the list is opened and back to true by a push broadcast.
	 */
	private Boolean isShowPoint = true;
	/**
	 * Set false after an address is picked in search, so the next onRestart keeps that camera
	 * target instead of jumping to the device fix. onRestart sets it back to true.
	 */
	private Boolean isLocgo = true;
	/**
	 * Holds 1 from onCreate until onDestroy sets it to 0.
	 */
	public static int mInt;
	/**
	 * latlngs and latlngInt are parallel lists for the nearby drivers: entry i of latlngs is a
	 * driver position and entry i of latlngInt is that driver's level id. addMarkers indexes both
	 * with the same i, so they must be cleared and filled together.
	 */
	private List<LatLng> latlngs = new ArrayList<LatLng>();
	private ArrayList latlngInt = new ArrayList();
	/**
	 * Driver markers now on the map, removed and destroyed as a batch by removeMarkers.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Last ongoing-order reply. run() reads it to decide whether the order list icon stays
	 * visible.
	 */
	private OrderListDto dto;
	private MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver();
	/**
	 * Time of the last locate-button tap in milliseconds. Only the btn_loc branch writes it, while
	 * the other branches' 1, 2 and 4 second guards compare against it.
	 */
	private long lastClick;
	private Dialog alertDialog;

	private OrderAdapter cAdapter;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Map-centre coordinates and their reverse-geocoded address. onCameraChange empties all three
	 * and run() refills lat and lng; address comes back only with a successful lookup. Both order
	 * buttons need all three non-empty.
	 */
	private String address = "", lat, lng;
	/**
	 * True while the top bar is shown. It makes onCameraChange play the hide animation only once
	 * per drag, and run() sets it back.
	 */
	private boolean titleShow = true;
	private List<OrderItemDto> itemDtos = new ArrayList<OrderItemDto>();
	private RelativeLayout car_show, car_choose, content_show;

	private RadioButton rb_car1, rb_car2, rb_car3, rb_car4, rb_car5, rb_car6,rb_car7,rb_car8;
	private RadioGroup rg_car;
	/**
	 * carLevel is the selected level id sent with the nearby-driver query, with 0 meaning no
	 * filter. Screen size is in pixels and is used to place the centre pin.
	 */
	private int carLevel = 0, screenWidth, screenHeight;
	/**
	 * Flags indexed by level id, not by radio button. When a flag is true, drivers of that level
	 * get their car icon; otherwise they get the neutral point icon. All true means no filter.
	 */
	private boolean isCar1Check = true, isCar2Check = true, isCar3Check = true,
			isCar4Check = true, isCar5Check = true, isCar6Check = true,isCar7Check = true,isCar8Check = true;
	/**
	 * lat_first/lng_first start as the launch intent's coordinates and are replaced by each
	 * accepted one-shot fix. take_lat/take_lng are the position sent with orders. city_code_first
	 * is the launch city and city_code_once the city of the last geocoded map centre.
	 */
	private String level,lat_first,lng_first,take_lat,take_lng,city_code_first,city_code_once;
	private ShareFavors share;
	private ServiceAllDto allDto;
	/**
	 * Guards the radio-group listener. It is set false while buttons are unchecked in code, so
	 * those changes neither alter the filter nor query drivers.
	 */
	private boolean isClear = true;
	/**
	 * Car levels of the global service entry whose type is "5", filled by setCarTypeShow. The car
	 * button refuses to open the picker while this is null or empty.
	 */
	private List<CarListDto> CarListDto;
	private LBSInfo lbsInfo;
	/**
	 * Zoom used for every camera move. run() replaces it with the rounded current zoom, so after
	 * the first settled drag it holds a whole number.
	 */
	private float zoom = 15.938564f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_menu_activity);
		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// A broadcast with this action makes the receiver reload the order list. The receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavivia.client.model.service.push");
		registerReceiver(broadcastReceiver, intentFilter);
		mInt=1;
	
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		LBSManager lbsManager = LBSManager.getInstance(this);
		lbsInfo = lbsManager.getLBSInfo();

		share = ShareFavors.getInstance();
		// Service configuration cached in preferences under "service". Many checks below depend on
		// it, and onDestroy overwrites it with an empty object.
		allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
		lat_first = getIntent().getStringExtra("lat");
		lng_first = getIntent().getStringExtra("lng");
		// Only empty strings trigger the fallback, so a missing extra leaves the fields null. A
		// fixed coordinate pair is used instead, and a long toast reports the failed fix.
		if("".equals(lat_first)||"".equals(lng_first)){
			lat_first="39.908722";
			lng_first="116.397496";
			Toast.makeText(this, getString(R.string.loc_error_message), 1).show();
		}
		city_code_first = getIntent().getStringExtra("city_code");
		// init must run before setListeners, which registers the camera listener on aMap.
		// findViews must run before setCarTypeShow, which touches the radio buttons.
		init();
		UpdateCheck up = new UpdateCheck(this, 0);
		up.checkData();
		findViews();
		setListeners();

		if (!LocationUtil.isOPen(this)) {
			showDialog();
		}
		
		// The first camera move waits for the map-loaded callback.
		setLoadMap();
		setCarTypeShow();
		// Push binding and the gift and passenger requests are made only for a logged-in user.
		// Otherwise the order list entry is hidden.
		if (SomeLimit.isLogin()) {
			bindMsg();
			getGiftAmount();
		} else {
			iv_list.setVisibility(View.GONE);
			text_remind.setVisibility(View.GONE);
		}
	
	}
	/**
	 * Takes the car list from the global entry of type "5" (a later match overwrites an earlier
	 * one). It shows, with its name, each radio button whose level id is in that list. Buttons and
	 * levels are not in the same order: rb_car3 is level 4, rb_car4 level 3, rb_car5 level 6 and
	 * rb_car6 level 5. The group listener and the car_show branch follow the same mapping, and
	 * rb_car8 has no separator line.
	 */
	private void setCarTypeShow (){
		if (allDto.getGlobal_list()==null||allDto.getGlobal_list().size()==0) {
			return ;
		}
		for (int i=0; i<allDto.getGlobal_list().size(); i++){
			if("5".equals(((ServiceGlobalDto) allDto.getGlobal_list().get(i)).getType())){
				CarListDto= ((ServiceGlobalDto) allDto.getGlobal_list().get(i)).getCar_list();
			}
		}
		if (CarListDto==null||CarListDto.size()==0) {
			return;
		}
		for (int i=0;i<CarListDto.size();i++){
			if (1==CarListDto.get(i).getLevel_id()) {
				rb_car1.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				rb_car1.setText(CarListDto.get(i).getLevel_name());
			}
			if (2==CarListDto.get(i).getLevel_id()) {
				rb_car2.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				rb_car2.setText(CarListDto.get(i).getLevel_name());
			}
			if (4==CarListDto.get(i).getLevel_id()) {
				rb_car3.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
				rb_car3.setText(CarListDto.get(i).getLevel_name());
			}
			if (3==CarListDto.get(i).getLevel_id()) {
				rb_car4.setVisibility(View.VISIBLE);
				line4.setVisibility(View.VISIBLE);
				rb_car4.setText(CarListDto.get(i).getLevel_name());
			}
			if (6==CarListDto.get(i).getLevel_id()) {
				rb_car5.setVisibility(View.VISIBLE);
				line5.setVisibility(View.VISIBLE);
				rb_car5.setText(CarListDto.get(i).getLevel_name());
			}
			if (5==CarListDto.get(i).getLevel_id()) {
				rb_car6.setVisibility(View.VISIBLE);
				line7.setVisibility(View.VISIBLE);
				rb_car6.setText(CarListDto.get(i).getLevel_name());
			}
			if (7==CarListDto.get(i).getLevel_id()) {
				rb_car7.setVisibility(View.VISIBLE);
				line6.setVisibility(View.VISIBLE);
				rb_car7.setText(CarListDto.get(i).getLevel_name());
			}
			if (8==CarListDto.get(i).getLevel_id()) {
				rb_car8.setVisibility(View.VISIBLE);
				rb_car8.setText(CarListDto.get(i).getLevel_name());
			}
		}
	}
	/**
	 * Starts the push service with the api_key meta-data value and turns on its location support.
	 * It is called only for a logged-in user.
	 */
	private void bindMsg() {
		PushManager.startWork(this, 0,
				Utils.getMetaValue(this, "api_key"));
		PushManager.enableLbs(this);
	}
	/**
	 * Defers the first camera move in setMapImg until the map has finished loading.
	 */
	private void setLoadMap(){
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
		@Override
		public void onMapLoaded() {
			setMapImg();
		} });
	}
	/**
	 * Rebuilds the centre pin on every call: any old pin is removed and destroyed, then a new one
	 * is added and fixed to the screen-centre pixel, which overrides the placeholder position in
	 * the options. Callers run it after the driver markers are redrawn, so the pin is added after
	 * them.
	 */
	private void setMarker(){
		
		if (marker == null) {
			MarkerOptions options = new MarkerOptions();
			options.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_marker));
			options.draggable(false);
			options.position(new LatLng(39.000000, 116.000000));	
			options.anchor(0.5f, 1.0f);
			marker = aMap.addMarker(options);
			marker.setPositionByPixels(screenWidth / 2, screenHeight / 2);
		} else {
			marker.remove();
			marker.destroy();
			MarkerOptions options = new MarkerOptions();
			options.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_marker));
			options.draggable(false);
			options.position(new LatLng(39.000000,  116.000000));
			marker = aMap.addMarker(options);
			marker.setPositionByPixels(screenWidth / 2, screenHeight / 2);
		}
	}
	/**
	 * Offers to open the system location settings; it is shown when LocationUtil reports location
	 * off. onActivityResult acts only on request 104, so coming back from settings does not itself
	 * move the map.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.gps_title));
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.loc_error_title));
		builder.setPositiveButton(getString(R.string.action_sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent33 = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent33, 2111);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.action_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Animates the camera over 600 ms to the given point at the current zoom. The camera listener
	 * then starts a new lookup for that point.
	 */
	private void goLocation(final Double lat, final Double lng) {
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom),
				600, new AMap.CancelableCallback() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onCancel() {
					}
				});
	}
	/**
	 * Returns true when the geocoded city of the map centre differs from the launch city, and both
	 * order buttons stop on true. Those buttons first require a non-empty address, which is set
	 * only in the same success callback that sets city_code_once, so the code is present by then.
	 */
	public boolean isSameCity(){
		if(city_code_once.equals(city_code_first)){
			return false;
		}else {
			return true;
		}
	}
	/**
	 * Its body runs only while aMap is null, so a second call does not add the centre pin and the
	 * animated dot again.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setTiltGesturesEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.setMyLocationEnabled(true);
			setMarker();
			setUpMap();	
		}
	}

	/**
	 * Called by the map after setLocationSource registers this class. It keeps the map's listener
	 * for forwarding fixes and creates the location manager only once, so repeated activations do
	 * not stack update requests.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 位置变化的监听条件：时间间隔 2000 毫秒，距离变化大于 10 米才回调
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * Stops and destroys the manager and clears both fields. A later activate then starts afresh,
	 * and fixes that arrive in between are rejected because no listener is set.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
	
		// Six frames for marker000, the animated dot that follows the device position.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();  
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));  
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));  
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));  
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));  
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));  
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));

		// Anchored at its centre. No position is set here; onLocationChanged places it on the
		// first accepted fix.
		marker000 = aMap.addMarker(new MarkerOptions()  
        .anchor(0.5f, 0.5f)  
        .icons(giflist)  
        .period(50));
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.people));//设置小圆点的图标
		myLocationStyle.strokeColor(Color.argb(180, 0, 180, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(20, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(1);
	}


	/**
	 * Delayed handler for a settled camera. It rounds and keeps the zoom, clears the driver
	 * markers, shows the top bar, stores the centre as lat/lng and starts a reverse geocode. The
	 * success callback sets address and city code and only then calls setDriverLoc, so drivers are
	 * fetched after the address.
	 */
	@Override
	public void run() {
		// A zoom of 0 is skipped. Otherwise float_convert rounds it, for example 15.6 becomes 16,
		// and later camera moves use that.
		if(aMap.getCameraPosition().zoom!=0){
			zoom=float_convert(aMap.getCameraPosition().zoom);
		}
		latlngs.clear();
		latlngInt.clear();
		removeMarkers();
		titleShow = true;
		Animation top_in = AnimationUtils.loadAnimation(MainMenuActivity.this,
				R.anim.top_in);
		top_in.setFillAfter(true);
		ly_show.startAnimation(top_in);
		LatLng latLng = aMap.getCameraPosition().target;
		LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
		lat = latLng.latitude + "";
		lng = latLng.longitude + "";
		tv_name.setText(getString(R.string.loc_getting_address));
		// getInverseGeoCoding takes longitude before latitude. The two trailing code strings are
		// passed as they stand.
		TaskStart.getInverseGeoCoding(point.getLongitude() + "",
				point.getLatitude() + "", "2", "1", new HttpCallback() {

					@Override
					public void onSuccess(Object result) {
						InverseGeoCodingDto dto = (InverseGeoCodingDto) result;
						String formattedAddress = dto.getFormattedAddress();
						if (!TextUtils.isEmpty(formattedAddress)) {
							tv_name.setText(formattedAddress);
							address = formattedAddress;
						} else {
							tv_name.setText("");
							address = "";
						}
						// isSameCity reads this. An order button can only get past its address
						// check once this has been set.
						city_code_once=dto.getCitycode();
						Animation top_out1 = AnimationUtils.loadAnimation(
								MainMenuActivity.this, R.anim.top_out1);
						top_out1.setFillAfter(true);
						ll_confirm.startAnimation(top_out1);
						setDriverLoc();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						Toast.makeText(MainMenuActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void NetExcept() {
						Toast.makeText(MainMenuActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}

				});

		
		// Keeps the order list icon only for a logged-in user whose last order reply had entries.
		// dto is still null before the first setOrderList reply.
		if (SomeLimit.isLogin()) {
			if (dto != null) {
				if (dto.getOrder_list().size() != 0) {
					iv_list.setVisibility(View.VISIBLE);
				} else {
					iv_list.setVisibility(View.GONE);
					text_remind.setVisibility(View.GONE);
					content_show.setVisibility(View.GONE);
				}
			} else {
				iv_list.setVisibility(View.GONE);
				text_remind.setVisibility(View.GONE);
				content_show.setVisibility(View.GONE);
			}
		} else {
			iv_list.setVisibility(View.GONE);
			text_remind.setVisibility(View.GONE);
			content_show.setVisibility(View.GONE);
		}
		// Adds the centre pin again after the driver markers were cleared above.
		setMarker();
	}
	/**
	 * The platform location callbacks do nothing; fixes arrive through the AMap overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Accepts a fix only when a listener is attached and neither coordinate is 0 or 1. The fix
	 * goes to the map's location layer, moves the animated dot, and turns the location icon to the
	 * camera bearing. Every rejected fix, including any that arrive after deactivate, shows a long
	 * toast.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null && aLocation.getLatitude() != 0.0 && aLocation.getLongitude() != 0.0&&aLocation.getLatitude() != 1.0 && aLocation.getLongitude() != 1.0) {
			 
			mListener.onLocationChanged(aLocation);
			marker000.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);
		} else {
			Toast.makeText(this, getString(R.string.loc_error_message), 1).show();
		}
	}
	/**
	 * Adds one marker per entry of latlngs and takes its icon from the same index of latlngInt, so
	 * latlngInt must be at least as long. Each marker is kept in markers so it can be removed
	 * later.
	 */
	private void addMarkers(List<LatLng> latlngs,ArrayList latlngInt,Boolean isCar1,Boolean isCar2,
			Boolean isCar3,Boolean isCar4,Boolean isCar5,Boolean isCar6,Boolean isCar7,Boolean isCar8) {
		int i;
		for (i = 0; i < latlngs.size(); i++) {
			MarkerOptions options1 = new MarkerOptions();
			options1.icon(BitmapDescriptorFactory.fromResource(getIconRes(latlngInt.get(i).toString(),isCar1,isCar2,isCar3,isCar4,isCar5,isCar6,isCar7,isCar8)));
			options1.draggable(false);
			options1.position(latlngs.get(i));
			Marker marker1 = aMap.addMarker(options1);
			markers.add(marker1);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Maps a level id, parsed from its string form, to that level's car icon when its flag is
	 * true, or to map_point otherwise; ids outside 1 to 8 always get map_point. For example, with
	 * only isCar2Check true, id 2 gives car_shushi and id 1 gives map_point. A non-numeric id
	 * makes parseInt throw.
	 */
	private int getIconRes(String icon,Boolean isCar1,Boolean isCar2,
				Boolean isCar3,Boolean isCar4,Boolean isCar5,Boolean isCar6,Boolean isCar7,Boolean isCar8) {
		switch (Integer.parseInt(icon) ) {
		case 1:
			if (isCar1) {
				return R.drawable.car_jingji;
			} else {
				return R.drawable.map_point;
			}
		case 2:
			if (isCar2) {
				return R.drawable.car_shushi;
			} else {
				return R.drawable.map_point;
			}
		case 3:
			if (isCar3) {
				return R.drawable.car_haohua;
			} else {
				return R.drawable.map_point;
			}
		case 4:
			if (isCar4) {
				return R.drawable.car_shangwu;
			} else {
				return R.drawable.map_point;
			}
		case 5:
			if (isCar5) {
				return R.drawable.car_shehua;
			} else {
				return R.drawable.map_point;
			}
		case 6:
			if (isCar6) {
				return R.drawable.car_tesila;
			} else {
				return R.drawable.map_point;
			}
		case 7:
			if (isCar7) {
				return R.drawable.car_dell;
			} else {
				return R.drawable.map_point;
			}
		case 8:
			if (isCar8) {
				return R.drawable.car_eup;
			} else {
				return R.drawable.map_point;
			}
		default:
			return R.drawable.map_point;
		}
	}

	/**
	 * Removes each driver marker from the map, destroys it and then empties the list. The centre
	 * pin and the animated dot are not in this list.
	 */
	private void removeMarkers() {
		for (int i = 0; i < markers.size(); i++) {
			
			markers.get(i).remove();
			markers.get(i).destroy();
		}
		markers.clear();
	}

	/**
	 * Rounds half up to the given number of decimals. For 1.236 with precision 2, the factor is
	 * 100, floor(123.6 + 0.5) is 124, and the result is 1.24.
	 */
	public static Double roundDouble(double val, int precision) {
		Double ret = null;
		try {
			double factor = Math.pow(10, precision);
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Appends each driver's position and level id to the parallel lists, with 0.00 as the default
	 * passed to SomeLimit.getDoubleValue, then draws markers for the whole lists. setDriverLoc
	 * clears the lists first; without that, earlier drivers would be drawn again. A null list
	 * draws nothing and shows a long error toast.
	 */
	public void setDriverImg(List<DriverlocDto> driver_list_img,Boolean isCar1,Boolean isCar2,
			Boolean isCar3,Boolean isCar4,Boolean isCar5,Boolean isCar6,Boolean isCar7,Boolean isCar8) {
		if(driver_list_img != null){
		for (int i = 0; i < driver_list_img.size(); i++) {
			latlngs.add(new LatLng(SomeLimit.getDoubleValue(driver_list_img.get(
					i).getLatitude(), 0.00), SomeLimit.getDoubleValue(
					driver_list_img.get(i).getLongitude(), 0.00)));
			latlngInt.add(driver_list_img.get(
					i).getLevel_id());
			
		}
		addMarkers( latlngs,latlngInt,isCar1,isCar2,isCar3,isCar4,isCar5,isCar6,isCar7,isCar8);}else{
			Toast.makeText(MainMenuActivity.this,
			"error -1", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Makes the first camera move to the launch coordinates once the map has loaded. The outer
	 * test passes unless both strings are null, and the inner test rejects a value of 1. Accepted
	 * coordinates also become take_lat/take_lng, which are sent with orders.
	 */
	private void setMapImg() {
		if ("".equals(lat_first) || lat_first != null
				|| "".equals(lng_first) || lng_first != null) {
			if (SomeLimit.getDoubleValue(lat_first, 0)!=1&&SomeLimit.getDoubleValue(lng_first, 0) !=1) {
			take_lat = lat_first;
			take_lng = lng_first;
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(SomeLimit.getDoubleValue(lat_first, 0),
							SomeLimit.getDoubleValue(lng_first, 0)), zoom),
					1000, new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
						}
						@Override
						public void onCancel() {
						}
					});
			} else {
				Toast.makeText(this, "Location error", 1).show();
			}
		}
	}

	/**
	 * Single click handler for every view registered in findViews and setListeners, chosen by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oneKey:
			// Ignores a tap within 2 s of the last locate tap.
			if ((System.currentTimeMillis() - lastClick) <= 2000) {
				break;
			}
			// Checks run in order: service configuration present; centre lat/lng and address known
			// (empty while the map moves or the lookup runs); global service list non-empty; city
			// matching the launch city. Each failure shows a toast, and most also log an analytics
			// event.
			if(allDto ==  null){
				Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
				break;
			}
			if (!"".equals(lat) && lat != null && !"".equals(lng)
					&& lng != null && !"".equals(address) && address != null) {

				if(allDto ==  null){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
					break;
				}
				if(allDto.getGlobal_list()==null){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
					MobclickAgent.onEvent(this, "1116");
					break;
				}
				if(allDto.getGlobal_list().size()==0){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
					MobclickAgent.onEvent(this, "1116");
					break;
				}
				
				if (isSameCity()) {
					Toast.makeText(this, getString(R.string.loc_no_same_city),
					  1).show();
					  MobclickAgent.onEvent(this, "1117"); 
					  break;
				}
				// Immediate order: sends the centre and its address, take_lat/take_lng, the level
				// filter, and isAppiontment false.
				MobclickAgent.onEvent(this, "1108");
				Intent intent = new Intent(
						MainMenuActivity.this,
						OrderComit1Activity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("take_lat", take_lat);
				intent.putExtra("take_lng", take_lng);
				intent.putExtra("address", address);
				intent.putExtra("carLevel", carLevel);
				intent.putExtra("isAppiontment",false);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.loc_getting), 1).show();
				MobclickAgent.onEvent(this, "1118");
			}
			break;
		case R.id.preOrder:
			if ((System.currentTimeMillis() - lastClick) <= 2000) {
				break;
			}
			if(allDto ==  null){
				Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
				break;
			}
			// Uses the same checks as the immediate order, but it also passes the launch city code
			// and sets isAppiontment true.
			if (!"".equals(lat) && lat != null && !"".equals(lng)
					&& lng != null && !"".equals(address) && address != null) {
				if(allDto.getGlobal_list()==null){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
					MobclickAgent.onEvent(this, "1116");
					break;
				}
				if(allDto.getGlobal_list().size()==0){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
					MobclickAgent.onEvent(this, "1116");
					break;
				}

				if (isSameCity()) {
					Toast.makeText(this, getString(R.string.loc_no_same_city), 1)
							.show();
					MobclickAgent.onEvent(this, "1117");
					break;
				}
				Intent intentOrder = new Intent(MainMenuActivity.this,
						OrderComit1Activity.class);
				intentOrder.putExtra("lat", lat);
				intentOrder.putExtra("lng", lng);
				intentOrder.putExtra("take_lat", take_lat);
				intentOrder.putExtra("take_lng", take_lng);
				intentOrder.putExtra("address", address);
				intentOrder.putExtra("carLevel", carLevel);
				intentOrder.putExtra("city_code", city_code_first);
				intentOrder.putExtra("isAppiontment", true);
				startActivity(intentOrder);
			} else {
				Toast.makeText(this, getString(R.string.loc_getting), 1).show();
				MobclickAgent.onEvent(this, "1118");
			}
			break;
		case R.id.btn_loc:
			// The 4 s guard also limits how often a one-shot location is requested. This is the
			// only branch that updates lastClick.
			if ((System.currentTimeMillis() - lastClick) <= 4000) {
			} else {
				lastClick = System.currentTimeMillis();
				MobclickAgent.onEvent(this, "1104");
				setLocation();
			}
			break;
		case R.id.iv_list:
			if ((System.currentTimeMillis() - lastClick) > 2000) {
				// Opening the list clears the dot icon and stores isShowRemind as "0", which keeps
				// text_remind hidden on later refreshes. It then reloads the orders.
				if (!content_show.isShown()) {
					MobclickAgent.onEvent(this, "1301");
					content_show.setVisibility(View.VISIBLE);
					iv_list.setImageResource(R.drawable.list_order);
					isShowPoint = false;
					text_remind.setVisibility(View.GONE);
					share.put("isShowRemind", "0");
					setOrderList();
				}
			}
			break;
		case R.id.iv_car:
			MobclickAgent.onEvent(this, "1110");
			// The picker opens only when setCarTypeShow found car levels.
			if(CarListDto ==  null||CarListDto.size()==0){
				Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
				break;
			}
			car_show.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_login:
			if ((System.currentTimeMillis() - lastClick) > 2000) {
				MobclickAgent.onEvent(this, "1101");
				startActivity(new Intent(MainMenuActivity.this,
						UserMainActivity.class));
				overridePendingTransition(R.anim.top_in, 0);
			}
			break;
		case R.id.iv_air:
			if ((System.currentTimeMillis() - lastClick) > 2000) {
				MobclickAgent.onEvent(this, "1103");
				if(allDto!=null){
					if(allDto.getGlobal_list()==null){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
						break;
				}
				// Opens the airport screen only if the airport list is non-empty; an empty list
				// does nothing.
				if (allDto.getAirport_list().size() != 0) {
					Intent intent = new Intent(MainMenuActivity.this,
							OrderAirActivity.class);
					intent.putExtra("city_code", city_code_first +"");
					startActivity(intent);
					}
				}else{
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
				}
			}
			break;
		// Opens address search with request code 104; onActivityResult handles its result.
		case R.id.iv_search:
			if ((System.currentTimeMillis() - lastClick) > 2000) {
				if(allDto!= null){
					if(allDto.getGlobal_list()==null){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
						break;
					}
					if (allDto.getGlobal_list().size() != 0) {
					MobclickAgent.onEvent(this, "1102");
					Intent intent = new Intent(MainMenuActivity.this,
							SelectAddressActivity.class);
					intent.putExtra("city", city_code_first +"");
					startActivityForResult(intent, 104);
					}else{
						Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
					}

			}else{
				Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
			}
			}
			break;
		// Same search launch as iv_search, also with request code 104.
		case R.id.layout_xianshi:
			if ((System.currentTimeMillis() - lastClick) > 2000) {
				if(allDto!= null){
					if(allDto.getGlobal_list()==null){
					Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
						break;
					}
					if (allDto.getGlobal_list().size() != 0) {
					MobclickAgent.onEvent(this, "1102");
					Intent intent = new Intent(MainMenuActivity.this,
							SelectAddressActivity.class);
					intent.putExtra("city", city_code_first +"");
					startActivityForResult(intent, 104);
					} else {
						Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
					}
			}else{
				Toast.makeText(this, getString(R.string.loc_nolist), 1).show();
			}
			}
			break;
		case R.id.tv_xianshijuli:
			MobclickAgent.onEvent(this, "1119");
			break;
		// Reopens the picker with no button checked. isClear is false while unchecking, so the
		// group listener leaves carLevel and the flags alone.
		case R.id.tv_cartype:
			MobclickAgent.onEvent(this, "1114");
			car_choose.setVisibility(View.GONE);
			car_show.setVisibility(View.VISIBLE);
			iv_car.setVisibility(View.VISIBLE);
			isClear=false;
			rb_car1.setChecked(false);
			rb_car2.setChecked(false);
			rb_car3.setChecked(false);
			rb_car4.setChecked(false);
			rb_car5.setChecked(false);
			rb_car6.setChecked(false);
			rb_car7.setChecked(false);
			rb_car8.setChecked(false);
			isClear=true;
			break;
		case R.id.iv_quxiao:
			// Clears the filter by setting all flags true and carLevel to 0. setDriverLoc then
			// sends an empty level, so drivers of every level are queried and drawn with their own
			// icons.
			if ((System.currentTimeMillis() - lastClick) > 1000) {
				MobclickAgent.onEvent(this, "1115");
				isCar1Check = true;
				isCar2Check = true;
				isCar3Check = true;
				isCar4Check = true;
				isCar5Check = true;
				isCar6Check = true;
				isCar7Check = true;
				isCar8Check = true;
				carLevel = 0;
				car_choose.setVisibility(View.GONE);
				// car_choose was hidden on the line before, so this test is false and the car
				// button is shown again.
				if (car_choose.isShown()) {
					car_choose.setVisibility(View.GONE);
				} else {
					iv_car.setVisibility(View.VISIBLE);
				}
				isClear=false;
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
				isClear=true;
				setDriverLoc();
			}
			break;
		// Closing the picker re-checks the button matching carLevel, with the same button-to-level
		// mapping as setCarTypeShow; for example, carLevel 3 checks rb_car4. With no level
		// selected nothing is checked and the picker just closes. Otherwise the chooser bar takes
		// the place of the car button.
		case R.id.car_show:
			if(carLevel==1){
				rb_car1.setChecked(true);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==2){
				rb_car1.setChecked(false);
				rb_car2.setChecked(true);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==3){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(true);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==4){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(true);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==5){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(true);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==6){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(true);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==7){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(true);
				rb_car8.setChecked(false);
			}else if(carLevel==8){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(true);
			}else{
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}
			if (!rb_car1.isChecked()&&!rb_car2.isChecked()&&!rb_car3.isChecked()&&
					!rb_car4.isChecked()&&!rb_car5.isChecked()&&!rb_car6.isChecked()
					&&!rb_car7.isChecked()&&!rb_car8.isChecked()) {
				car_show.setVisibility(View.GONE);
				break;
			}
			iv_car.setVisibility(View.GONE);
			car_choose.setVisibility(View.VISIBLE);
			car_show.setVisibility(View.GONE);
			break;
		// Same restore-and-close logic as tapping the car_show backdrop.
		case R.id.handle1:
			if(carLevel==1){
				rb_car1.setChecked(true);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==2){
				rb_car1.setChecked(false);
				rb_car2.setChecked(true);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==3){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(true);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==4){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(true);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==5){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(true);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==6){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(true);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}else if(carLevel==7){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(true);
				rb_car8.setChecked(false);
			}else if(carLevel==8){
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(true);
			}else{
				rb_car1.setChecked(false);
				rb_car2.setChecked(false);
				rb_car3.setChecked(false);
				rb_car4.setChecked(false);
				rb_car5.setChecked(false);
				rb_car6.setChecked(false);
				rb_car7.setChecked(false);
				rb_car8.setChecked(false);
			}
			if (!rb_car1.isChecked()&&!rb_car2.isChecked()&&!rb_car3.isChecked()&&
					!rb_car4.isChecked()&&!rb_car5.isChecked()&&!rb_car6.isChecked()&&
					!rb_car7.isChecked()&&!rb_car8.isChecked()) {
				car_show.setVisibility(View.GONE);
				break;
			}
			iv_car.setVisibility(View.GONE);
			car_choose.setVisibility(View.VISIBLE);
			car_show.setVisibility(View.GONE);
			break;	
		// Both the backdrop and its handle close the order list.
		case R.id.content_show:
			content_show.setVisibility(View.GONE);
			break;
		case R.id.handle:
			content_show.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViews() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		text_remind = (TextView) findViewById(R.id.text_remind);
		tv_xianshijuli = (TextView) findViewById(R.id.tv_xianshijuli);
		tv_xianshijuli.setOnClickListener(this);
		ly_show = (LinearLayout) findViewById(R.id.ly_show);
		list_order = (ListView) findViewById(R.id.list_order);
		ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
		oneKey = (Button) findViewById(R.id.oneKey);
		preOrder = (Button) findViewById(R.id.preOrder);
		findViewById(R.id.handle).setOnClickListener(this);
		btn_loc = (ImageView) findViewById(R.id.btn_loc);
		iv_list = (ImageView) findViewById(R.id.iv_list);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		iv_car.setOnClickListener(this);
		btn_loc.setOnClickListener(this);
		iv_list.setOnClickListener(this);
		findViewById(R.id.handle1).setOnClickListener(this);
		findViewById(R.id.iv_quxiao).setOnClickListener(this);
		car_show = (RelativeLayout) findViewById(R.id.car_show);
		car_choose = (RelativeLayout) findViewById(R.id.car_choose);
		content_show = (RelativeLayout) findViewById(R.id.content_show);
		content_show.setOnClickListener(this);
		car_show.setOnClickListener(this);
		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		line3 = (ImageView) findViewById(R.id.line3);
		line4 = (ImageView) findViewById(R.id.line4);
		line5 = (ImageView) findViewById(R.id.line5);
		line6 = (ImageView) findViewById(R.id.line6);
		line7 = (ImageView) findViewById(R.id.line7);

		rb_car1 = (RadioButton) findViewById(R.id.rb_car1);
		rb_car2 = (RadioButton) findViewById(R.id.rb_car2);
		rb_car3 = (RadioButton) findViewById(R.id.rb_car3);
		rb_car4 = (RadioButton) findViewById(R.id.rb_car4);
		rb_car5 = (RadioButton) findViewById(R.id.rb_car5);
		rb_car6 = (RadioButton) findViewById(R.id.rb_car6);
		rb_car7 = (RadioButton) findViewById(R.id.rb_car7);
		rb_car8 = (RadioButton) findViewById(R.id.rb_car8);
		rg_car = (RadioGroup) findViewById(R.id.rg_car);
		// A selection sets carLevel to that button's level id and leaves only that level's flag
		// true. It then shows the level name, switches to the chooser bar and queries nearby
		// drivers again. The analytics event fires even while isClear is false; everything else is
		// skipped then.
		rg_car.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				MobclickAgent.onEvent(MainMenuActivity.this, "1113");
				if (isClear) {
				switch (checkedId) {
				case R.id.rb_car1:
					isCar1Check = true;
					isCar2Check = false;
					isCar3Check = false;
					isCar4Check = false;
					isCar5Check = false;
					isCar6Check = false;
					isCar7Check = false;
					isCar8Check = false;
					carLevel = 1;
					tv_cartype.setText(rb_car1.getText());
					break;
				case R.id.rb_car2:
					isCar1Check = false;
					isCar2Check = true;
					isCar3Check = false;
					isCar4Check = false;
					isCar5Check = false;
					isCar6Check = false;
					isCar7Check = false;
					isCar8Check = false;
					carLevel = 2;		
					tv_cartype.setText(rb_car2.getText());
					break;
				case R.id.rb_car7:
					isCar1Check = false;
					isCar2Check = false;
					isCar3Check = false;
					isCar4Check = false;
					isCar5Check = false;
					isCar6Check = false;
					isCar7Check = true;
					isCar8Check = false;
					carLevel = 7;
					tv_cartype.setText(rb_car7.getText());
					break;
				case R.id.rb_car3:
					isCar1Check = false;
					isCar2Check = false;
					isCar3Check = false;
					isCar4Check = true;
					isCar5Check = false;
					isCar6Check = false;
					isCar7Check = false;
					isCar8Check = false;
					carLevel = 4;				
					tv_cartype.setText(rb_car3.getText());
					break;
				case R.id.rb_car4:
					isCar1Check = false;
					isCar2Check = false;
					isCar3Check = true;
					isCar4Check = false;
					isCar5Check = false;
					isCar6Check = false;
					isCar7Check = false;
					isCar8Check = false;
					carLevel = 3;					
					tv_cartype.setText(rb_car4.getText());
					break;
				case R.id.rb_car5:
					isCar1Check = false;
					isCar2Check = false;
					isCar3Check = false;
					isCar4Check = false;
					isCar5Check = false;
					isCar6Check = true;
					isCar7Check = false;
					isCar8Check = false;
					carLevel = 6;
				
					tv_cartype.setText(rb_car5.getText());
					break;
				case R.id.rb_car6:
					isCar1Check = false;
					isCar2Check = false;
					isCar3Check = false;
					isCar4Check = false;
					isCar5Check = true;
					isCar6Check = false;
					isCar7Check = false;
					isCar8Check = false;
					carLevel = 5;		
					tv_cartype.setText(rb_car6.getText());
					break;
				case R.id.rb_car8:
					isCar1Check = false;
					isCar2Check = false;
					isCar3Check = false;
					isCar4Check = false;
					isCar5Check = false;
					isCar6Check = false;
					isCar7Check = false;
					isCar8Check = true;
					carLevel = 8;
					tv_cartype.setText(rb_car8.getText());
					break;
				default:
					break;
				}
				car_show.setVisibility(View.GONE);
				car_choose.setVisibility(View.VISIBLE);
				iv_car.setVisibility(View.GONE);
				setDriverLoc();
				}
			}
				
		});
	}

	/**
	 * Address search returns result 1749 with integer coordinates scaled by one million; for
	 * example, 31230416 becomes 31.230416. Moving there triggers a new lookup, and isLocgo false
	 * stops onRestart from moving back to the device fix.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1749 == resultCode && 104 == requestCode) {
			Double tolat1 = (double) data.getIntExtra("lat", 0) / 1000000;
			Double tolng1 = (double) data.getIntExtra("lng", 0) / 1000000;
			goLocation(tolat1, tolng1);
			isLocgo = false;
		}
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.iv_search).setOnClickListener(this);
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.iv_air).setOnClickListener(this);
		findViewById(R.id.layout_xianshi).setOnClickListener(this);
		preOrder.setOnClickListener(this);
		tv_cartype.setOnClickListener(this);
		oneKey.setOnClickListener(this);
		// Needs aMap, so init must already have run.
		aMap.setOnCameraChangeListener(this);
		cAdapter = new OrderAdapter(this);
		list_order.setAdapter(cAdapter);
		list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Status 9 opens the rating screen. Other orders open one of two in-progress
				// screens, chosen by the cached lbs_driver value, with "2" choosing
				// UnderwayOrderActivity.
				if ((System.currentTimeMillis() - lastClick) > 2000) {
					if (9 == itemDtos.get(position).getStatus()) {
						MobclickAgent.onEvent(MainMenuActivity.this, "1302");
						Intent intent = new Intent(MainMenuActivity.this,
								AppraiseActivity.class);
						intent.putExtra("order_id", itemDtos.get(position)
								.getOrder_id());
						startActivity(intent);
						content_show.setVisibility(View.GONE);
					} else {
						// Rereads the cached service configuration, so the choice follows the most
						// recently saved value.
						share = ShareFavors.getInstance();
						allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
						String version = allDto.getLbs_driver();
						if ("2".equals(version)) {
							Intent intent = new Intent(MainMenuActivity.this,
									UnderwayOrderActivity.class);
							intent.putExtra("order_id", itemDtos.get(position)
									.getOrder_id());
							intent.putExtra("from_main", true);
							startActivity(intent);
							content_show.setVisibility(View.GONE);
						} else {
							Intent intent = new Intent(MainMenuActivity.this,
									UnderwayOrderActivityTmp.class);
							intent.putExtra("order_id", itemDtos.get(position)
									.getOrder_id());
							intent.putExtra("from_main", true);
							startActivity(intent);
							content_show.setVisibility(View.GONE);
						}

					}
				}
			}
		});

	}

	/**
	 * The map view must receive the activity's lifecycle calls. Logged-in users also refresh gift,
	 * passenger data and orders on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
		if (SomeLimit.isLogin()) {
			getGiftAmount();
			setOrderList();

		} else {
			iv_list.setVisibility(View.GONE);
			text_remind.setVisibility(View.GONE);
		}
	}

	/**
	 * Coming back to the screen recentres on a fresh fix when the device is online, unless an
	 * address was just picked. The flag is reset in either case.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isLocgo && DeviceUtil.IsHaveInternet(this)) {
			setLocation();
		}
		isLocgo = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Clears the stored order count, so the next launch treats every order as new. It then
	 * replaces the cached service configuration with an empty object and stops location updates.
	 */
	@Override
	protected void onDestroy() {
		mInt=0;
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		unregisterReceiver(broadcastReceiver);
		share.put("user_list_remind", "");
		ServiceAllDto allDto_kong = new ServiceAllDto();
		share.saveObjBySharedPreferences(allDto_kong, "service");
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Fires repeatedly while the camera moves. Emptying lat, lng and address makes the order
	 * buttons report that the location is still being fetched until run() completes a lookup.
	 * Removing pending handler posts cancels any delayed run() from an earlier stop.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		lat = "";
		lng = "";
		address = "";
		if (titleShow) {
			titleShow = false;
			Animation top_out = AnimationUtils.loadAnimation(MainMenuActivity.this,
					R.anim.top_out);
			top_out.setFillAfter(true);
			ly_show.startAnimation(top_out);
			Animation top_out1 = AnimationUtils.loadAnimation(
					MainMenuActivity.this, R.anim.top_in1);
			top_out1.setFillAfter(true);
			ll_confirm.startAnimation(top_out1);
			tv_xianshijuli.setVisibility(View.GONE);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * Rounds half up by adding 0.5 and truncating: 15.4 gives 15 and 15.5 gives 16. Truncation
	 * goes toward zero, so this holds only for non-negative input.
	 */
	public int float_convert(float f){
		return (int)(f+0.5);
		}
	/**
	 * Schedules run() 700 ms later; any camera change before then removes it.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		MobclickAgent.onEvent(MainMenuActivity.this, "1107");
		handler.postDelayed(this, 700);
	}

	/**
	 * Back closes the car picker first, then the order list, and only then asks whether to quit.
	 * The key is consumed in all three cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (car_show.isShown()) {
				car_show.setVisibility(View.GONE);
			} else if (content_show.isShown()) {
				content_show.setVisibility(View.GONE);
			} else {
				alertDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.action_out))
						.setMessage(getString(R.string.cancel_app))
						.setPositiveButton(getString(R.string.action_sure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();

									}
								})
						.setNegativeButton(getString(R.string.action_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();

									}
								}).create();
				alertDialog.show();
			}
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	/**
	 * Fetches ongoing orders for the stored user token. The dot icon appears when the count is
	 * above the one stored under user_list_remind, or when it is not but isShowPoint is true, and
	 * the new count is then stored. For example, stored 3 with 5 orders shows the dot and stores
	 * 5; a later reply of 5 with isShowPoint false shows the plain icon.
	 */
	public void setOrderList() {
		if (SomeLimit.isLogin()) {
			TaskStart.getOrderGoingTask(share.get("user_token"), "250", "0",
					new HttpCallback() {

						@Override
						public void onSuccess(Object result) {
							// Any exception while handling the reply, including from a null list,
							// is caught and printed, and the views already updated stay as they
							// are.
							try {
								dto = (OrderListDto) result;
								if (dto.getOrder_list().size() != 0) {
									if (dto.getOrder_list().size() > 0) {
										String Num = share
												.get("user_list_remind");
										// An empty or missing stored count is read as 0.
										if ("".equals(Num) || Num == null) {
											Num = "0";
										}
										int remind = Integer.parseInt(Num);
										if (remind >= dto.getOrder_list().size()) {
											if (isShowPoint) {
												iv_list.setImageResource(R.drawable.list_order_point);
											} else {
												iv_list.setImageResource(R.drawable.list_order);
											}
										} else {
											iv_list.setImageResource(R.drawable.list_order_point);
										}
										share.put("user_list_remind",
												dto.getOrder_list().size()
														+ "");
									}
									iv_list.setVisibility(View.VISIBLE);
									itemDtos = dto.getOrder_list();
									cAdapter.setList(itemDtos);
									cAdapter.notifyDataSetChanged();
								} else {
									iv_list.setVisibility(View.GONE);
									content_show.setVisibility(View.GONE);
								}
								// text_remind shows only while isShowRemind is not "0" and the
								// list icon is visible.
								String isShowRemind = share.get(IS_SHOW_REMIND);
								if ("0".equals(isShowRemind)) {
									text_remind.setVisibility(View.GONE);
								} else {
									if (iv_list.isShown()) {
										text_remind.setVisibility(View.VISIBLE);
									} else {
										text_remind.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void TaskExcept(String msg, int errorCode) {

						}

						@Override
						public void NetExcept() {

						}
					});
		} else {
			iv_list.setVisibility(View.GONE);
			text_remind.setVisibility(View.GONE);
			content_show.setVisibility(View.GONE);
		}
	}

	/**
	 * On the push action, turns the dot icon back on and reloads the orders.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quavivia.client.model.service.push")) {
				isShowPoint = true;
				setOrderList();
			}
		}

	}

	public static final String IS_SHOW_REMIND = "isShowRemind";

	/**
	 * When gifts are enabled, it queries the gift amount first and then calls getData whatever the
	 * outcome. The exceptions are error codes 3008 and 3002, which log the user out and hide the
	 * order list entry instead. The gift reply itself is not read, and with gifts off getData is
	 * called directly.
	 */
	private void getGiftAmount() {
		if ("1".equals(allDto.getGift_enable())) {
			TaskStart.getGiftAmountTask(ShareFavors.getInstance().get(
					"user_token"), new HttpCallback() {

				@Override
				public void onSuccess(Object result) {
					getData();

				}

				@Override
				public void TaskExcept(String msg, int errorCode) {
					if (errorCode == 3008 || errorCode == 3002) {
						Toast.makeText(MainMenuActivity.this, msg,
								Toast.LENGTH_LONG).show();
						SomeLimit.logout(MainMenuActivity.this);
						iv_list.setVisibility(View.GONE);
						text_remind.setVisibility(View.GONE);

					} else {
						getData();
					}
				}

				@Override
				public void NetExcept() {
					getData();
				}
			});
		} else {
			getData();
		}
	}

	/**
	 * Loads passenger details and saves amount, card number, pay method, bonus count, area and
	 * company into preferences. The first company group, when there is one, becomes pay_group_id
	 * and pay_groupe_name. The same two error codes as in getGiftAmount log the user out.
	 */
	private void getData() {
		TaskStart.startPassengerShowTask(ShareFavors.getInstance().get(
				"user_token"), new HttpCallback() {

			@Override
			public void onSuccess(Object result) {

				ShareFavors share = ShareFavors.getInstance();
				Dlogin d_login = new Dlogin();
				PassengerInfoDto pasDto = (PassengerInfoDto) result;
				d_login = pasDto.getPassenger_info();
				share.put("amount", d_login.getAmount());
				share.put("is_bind_no", d_login.getCredit_card_no());
				share.put("pay_method", d_login.getPay_method());
				if ((d_login.getCompany() != null)
						&& (d_login.getCompany().getGroup_list() != null)
						&& (d_login.getCompany().getGroup_list().size() != 0)) {
					share.put("pay_group_id", ((DGroupList) d_login.getCompany()
							.getGroup_list().get(0)).getId());
					share.put("pay_groupe_name", ((DGroupList) d_login.getCompany()
							.getGroup_list().get(0)).getName());
				}
				share.put("count_bonus", d_login.getCount_bonus());
				share.put("area", d_login.getArea());
				share.saveObjBySharedPreferences(d_login.getCompany(), "compony");

			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
				if (errorCode == 3008 || errorCode == 3002) {
					Toast.makeText(MainMenuActivity.this, msg,
							Toast.LENGTH_LONG).show();
					SomeLimit.logout(MainMenuActivity.this);
					iv_list.setVisibility(View.GONE);
					text_remind.setVisibility(View.GONE);

				}
			}

			@Override
			public void NetExcept() {

			}
		});
	}

	/**
	 * Queries drivers around the current centre. It does nothing until run() has stored lat and
	 * lng, and it sends an empty level when carLevel is 0. On success it shows the arrival
	 * estimate ("0" gets its own message, null hides the text), then clears and redraws the driver
	 * markers and adds the centre pin again.
	 */
	public void setDriverLoc() {
		if (lat == null || lng == null || "".equals(lat) || "".equals(lng)) {
			return;
		}
		if (carLevel == 0) {
			level = "";
		} else {
			level = carLevel + "";
		}
		// The coordinates pass through Double.parseDouble, so a non-numeric string would throw
		// here.
		TaskStart.getNearbyDriverList(
				Double.parseDouble(lat) + "",
				Double.parseDouble(lng) + "", level, "gaode",
				new HttpCallback() {

					@Override
					public void onSuccess(Object result) {
						ResNearDriversDto dto = (ResNearDriversDto) result;
						if(dto.getEstimate_time()!=null){
							if ("0".equals(dto.getEstimate_time())) {
								tv_xianshijuli.setVisibility(View.VISIBLE);
								tv_xianshijuli.setText(getString(R.string.car_arrive_one));
							} else {
								tv_xianshijuli.setVisibility(View.VISIBLE);
								tv_xianshijuli.setText(getString(R.string.car_arrive_one_first)
										+ dto.getEstimate_time()
										+ getString(R.string.car_arrive_one_second));
							}
						}else{
							tv_xianshijuli.setVisibility(View.GONE);
						}
						latlngs.clear();
						latlngInt.clear();
						removeMarkers();
						setDriverImg(dto.getDriver_list(), isCar1Check,isCar2Check,isCar3Check,isCar4Check,
								isCar5Check,isCar6Check,isCar7Check,isCar8Check);				
						setMarker();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						 Toast.makeText(MainMenuActivity.this, msg,
						 Toast.LENGTH_SHORT).show();

					}

					@Override
					public void NetExcept() {
						Toast.makeText(MainMenuActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();

					}

				});
	}
	/**
	 * Requests a one-shot fix. A fix with neither coordinate equal to 0 or 1 becomes both take_*
	 * and *_first, and the camera animates to it at the current zoom, which in turn triggers
	 * run(). A timeout does nothing.
	 */
	private void setLocation(){
		LocationUtil.getLocation(new LocationCallBack() {
			@Override
			public void getAMapLocation(AMapLocation aMapLocation) {
				if (aMapLocation.getLatitude() != 0&&aMapLocation.getLongitude() != 0&&aMapLocation.getLatitude() != 1&&aMapLocation.getLongitude() != 1) {
					if (aMapLocation.getLatitude() != 1&&aMapLocation.getLongitude() != 1) {
					take_lat = aMapLocation.getLatitude() + "";
					take_lng = aMapLocation.getLongitude() + "";
					lat_first=aMapLocation.getLatitude()+"";
					lng_first=aMapLocation.getLongitude()+"";
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),zoom), 600, new AMap.CancelableCallback() {
					
					@Override
					public void onFinish() {
					}
					
					@Override
					public void onCancel() {
					}
					});
					}else{
						 Toast.makeText(MainMenuActivity.this,getString(R.string.loc_error_message), Toast.LENGTH_LONG).show();
					}
				} else{
					Toast.makeText(MainMenuActivity.this,
							"Location error", Toast.LENGTH_LONG)
							.show();
				}
			}	
			@Override
			public void setTimeOut() {		
			}
		});
	}
}
