/*
 * Wraps the AMap location and search SDK behind static methods that answer through callback
 * interfaces. getLocation registers a fresh one-shot listener that stops at the first fix or after
 * about 15 seconds; getAddress reverse-geocodes a point, one getAddressList runs a paged POI
 * search and the other fetches input tips. Searchers, listeners and the last fix are static
 * fields, so a new reverse-geocode request replaces the previous listener and all callers share
 * mAMapLocation. Callbacks fire only for result code 0; other codes are printed or dropped.
 */
package com.quavivia.client.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quavivia.client.view.AAClientApplication;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationUtil {
	private static GeocodeSearch geocoderSearch = null;
	private static SearchListener searchListener = null;
	public static AMapLocation mAMapLocation;
	static LocationManagerProxy locationManager = null;
	private static PoiSearch poiSearch = null;
	private static PoiSearch.Query query = null;
	private static String addType = "";
	private static MyPoiSearchListener myPoiSearchListener = null;

	/**
	 * 得到当前位置信息
	 * 
	 */
	public static void getLocation(LocationCallBack callBack) {
		// Fetched lazily once from the application, then reused by each request and by the
		// listeners' removeUpdates calls.
		if (locationManager == null) {
			locationManager = AAClientApplication.getManager();
		}
		// Timeout in seconds, counted down by the listener's once-per-second timer.
		int time = 15;
		// 每次调用都创建新的监听器
		GetOneLocationListener listener = new GetOneLocationListener(callBack,
				time);
		// Interval 0 and distance 0 ask for updates as often as the provider gives them; the
		// listener unregisters itself after the first fix or the timeout.
		locationManager.requestLocationUpdates(
				"lbs", 0, 0, listener);

	}

	/**
	 * 查询反查地址信息,通过经纬度反查地址
	 * 
	 */

	@Deprecated
	public static void getAddress(Context context, LatLonPoint latLonPoint,
			SearchCallBack sCallBack) {
		if (geocoderSearch == null) {
			// On AMapException the request is dropped without calling sCallBack, and
			// geocoderSearch stays null so the next call tries again.
			try { geocoderSearch = new GeocodeSearch(context); } catch (AMapException e) { e.printStackTrace(); return; }
		}
		searchListener = new SearchListener(sCallBack);
		geocoderSearch.setOnGeocodeSearchListener(searchListener);
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * poi地址搜索
	 * 
	 */
	public static void getAddressList(Context context, String searchStr,
			String searchType, int currentPage, PoiSearchCallBack sCallBack) {

		query = new PoiSearch.Query(searchStr, addType, searchType);
		// Up to 15 items per page; currentPage is passed through unchanged, so the caller tracks
		// paging.
		query.setPageSize(15);
		query.setPageNum(currentPage);
		myPoiSearchListener = new MyPoiSearchListener(sCallBack);
		// If construction fails, sCallBack is never called, though the new listener is already
		// stored in the static field.
		try { poiSearch = new PoiSearch(context, query); } catch (AMapException e) { e.printStackTrace(); return; }
		poiSearch.setOnPoiSearchListener(myPoiSearchListener);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * Inputtip地址搜索
	 * 
	 */
	public static void getAddressList(Context context, String searchStr,
			String searchType, final TipsCallBack tips) {
		Inputtips.InputtipsListener listener = new Inputtips.InputtipsListener() {
			
			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				// Only code 0 delivers tips; any other code ends with no callback, so the caller
				// gets no failure signal.
				if (rCode == 0) {
					tips.getTips(tipList);
				}
				
			}
		};
		try {
			Inputtips inputTips = new Inputtips(context, listener);
			inputTips.requestInputtips(searchStr, searchType);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapts POI search events to PoiSearchCallBack; list results are forwarded, single-item
	 * results are ignored.
	 */
	private static class MyPoiSearchListener implements PoiSearch.OnPoiSearchListener {
		private PoiSearchCallBack poiSearchCallBack = null;

		public MyPoiSearchListener(PoiSearchCallBack poiSearchCallBack2) {
			this.poiSearchCallBack = poiSearchCallBack2;
		}

		@Override
		public void onPoiItemSearched(PoiItem poiItemDetail,
				int rCode) {

		}

		@Override
		public void onPoiSearched(PoiResult poiResult, int rCode) {
			
			if (rCode == 0) {
				poiSearchCallBack.getPoiResult(poiResult, rCode);
			} else {
				System.out
						.println("出现错误MyPoiSearchListener  rCode=" + rCode);
			}
		}

	}

	/**
	 * 判断GPS开启情况
	 * 
	 */
	public static final boolean isOPen(final Context context) {
		// Checks only the GPS provider; network-based location may still be on when this returns
		// false.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}

	/**
	 * One-shot listener: a Timer counts newTime down once per second on its own thread and at zero
	 * posts message 1 to a Handler, which reports the timeout, unregisters this listener and stops
	 * the timer. A fix arriving first cancels the timer and unregisters instead.
	 */
	static class GetOneLocationListener implements AMapLocationListener, android.location.LocationListener {
		Timer timer = null;
		int newTime;
		private LocationCallBack callBack;
		Handler handler;

		public GetOneLocationListener(final LocationCallBack callBack, int time) {
			this.callBack = callBack;
			this.newTime = time;
			timer = new Timer();
			// new Handler() binds to the constructing thread's Looper and throws on a thread
			// without one, so getLocation must run on a Looper thread such as the main thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						callBack.setTimeOut();
						locationManager
								.removeUpdates((AMapLocationListener) GetOneLocationListener.this);
						timer.cancel();
						break;
					default:
						break;
					}
				}
			};
			// Delay 0, period 1000 ms: with time 15 the first run at 0 ms leaves 14, and zero is
			// reached on the run at 14 s, which posts the timeout.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					newTime--;
					if (newTime <= 0) {
						handler.sendEmptyMessage(1);
					}

				}
			}, 0, 1000);
		}

		/**
		 * The android.location callbacks are empty; only the AMap onLocationChanged below handles
		 * fixes.
		 */
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Stores the fix in the shared static field before calling back, so other code can
			// read the last position through mAMapLocation.
			mAMapLocation = location;
			timer.cancel();
			callBack.getAMapLocation(location);
			locationManager
					.removeUpdates((AMapLocationListener) GetOneLocationListener.this);
		}
	}

	/**
	 * Forwards reverse-geocode results to SearchCallBack only for code 0; forward-geocode results
	 * are ignored.
	 */
	private static class SearchListener implements GeocodeSearch.OnGeocodeSearchListener {
		SearchCallBack searchCallBack;

		public SearchListener(SearchCallBack searchCallBack) {
			this.searchCallBack = searchCallBack;

		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
				int rCode) {
			if (rCode == 0) {
				searchCallBack.getSearhData(regeocodeResult);
			} else {
				System.out.println("结果出现错误SearchListener");
			}
		}

	}
}
