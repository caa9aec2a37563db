/*
 * Requests an order's track over HTTP, then decrypts and parses the reply into an OrbitInfoDto for
 * the caller. The constructor only stores the URL, parameters and callback, and onstart sends the
 * request with a fresh BseHttpHandler. That handler decodes the body with AES256Lbs, reads the
 * JSON, and rebuilds the absolute coordinates and status list from their semicolon-separated
 * encodings. Every outcome goes to the HttpCallback. A static list of canned JSON strings, with a
 * static cursor over it, is shared by every instance.
 */
package com.quavivia.client.model.task;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavivia.client.dto.OrbitInfoDto;
import com.quavivia.client.model.http.AES256Lbs;
import com.quavivia.client.utils.SomeLimit;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求订单轨迹，解密并解析差分编码的轨迹数据。
 */
public class TaskHttpOrbit {

	/**
	 * Starts as an empty RequestParams, but the constructor always overwrites it with whatever the
	 * caller passes, including null.
	 */
	private RequestParams mParams = new RequestParams();

	/**
	 * Holds the Class given to the constructor; inside onSuccess a local variable named dto of
	 * type OrbitInfoDto shadows this field.
	 */
	@SuppressWarnings("rawtypes")
	private Class dto;

	/**
	 * Receives every outcome: onSuccess with a DTO or null, TaskExcept with a message and -1, or
	 * NetExcept.
	 */
	private HttpCallback mCallBack;

	private String url;

	/**
	 * Nothing is sent here; the request goes out only when onstart is called.
	 */
	public <T> TaskHttpOrbit(String url, RequestParams params,
			Class<T> bea, HttpCallback callback) {
		this.url = url;
		this.mParams = params;
		mCallBack = callback;
		dto = bea;
	}

	/**
	 * mType is handed to HttpReq.postOrGet unchanged, so its meaning is decided there; each call
	 * starts a separate request with its own handler.
	 */
	public void onstart(int mType) {
		HttpReq.postOrGet(url, mParams, new BseHttpHandler(), mType);
	}

	/**
	 * 解析经纬度差分信息
	 */
	private List<LatLng> deLonLatDiff(String lonLatCluster) {
		List<LatLng> latlngs = null;
		// A null or empty string yields null rather than an empty list, so callers must check for
		// null.
		if (TextUtils.isEmpty(lonLatCluster)) {
			return null;
		}
		String[] lonLatArray = lonLatCluster.split(";");
		latlngs = new ArrayList<LatLng>();
		LatLng latlng = null;
		// The first pair is an absolute "lng,lat"; each later pair is an offset in millionths of a
		// degree from the previous point, e.g. "116.5,40.0;12,19" gives (116.5, 40.0) then
		// (116.500012, 40.000019).
		for (int i = 0; i < lonLatArray.length; i++) {
			String[] latlngTmp = lonLatArray[i].split(",");
			double lng = Double.parseDouble(latlngTmp[0]);
			double lat = Double.parseDouble(latlngTmp[1]);
			// latlng holds the previous point and is null only on the first pass, which this guard
			// skips; a pair without a comma or with non-numeric text throws an exception that
			// onSuccess does not catch.
			if (i > 0) {
				lng = latlng.longitude + lng / 1000000;
				lat = latlng.latitude + lat / 1000000;
			}
			// Pairs arrive longitude first, but LatLng takes latitude first, hence the swapped
			// order.
			latlng = new LatLng(lat, lng);
			latlngs.add(latlng);
		}
		return latlngs;
	}

	/**
	 * 解析GPS时间差分信息
	 */
	private List<Long> deGpstimeDiff(String gpstime) {
		List<Long> times = null;
		if (TextUtils.isEmpty(gpstime)) {
			return null;
		}
		String[] timeArray = gpstime.split(";");
		times = new ArrayList<Long>();
		long time = 0;
		long lastTime = 0;
		// The first entry is absolute and later entries are gaps added to the running total, e.g.
		// "100;10;5" gives 100, 110, 115.
		for (int i = 0; i < timeArray.length; i++) {
			time = Long.parseLong(timeArray[i]);
			if (i > 0) {
				time += lastTime;
			}
			lastTime = time;
			times.add(time);
		}
		return times;
	}

	/**
	 * 解析订单状态信息
	 */
	private List<Integer> deOrderStatusDiff(String orderstatus) {
		List<Integer> statuss = null;
		if (TextUtils.isEmpty(orderstatus)) {
			return null;
		}
		String[] statusArray = orderstatus.split(";");
		statuss = new ArrayList<Integer>();
		// Unlike the other two decoders, each entry is taken as an absolute value with no
		// accumulation; non-integer text throws NumberFormatException.
		for (int i = 0; i < statusArray.length; i++) {
			int status = Integer.parseInt(statusArray[i]);
			statuss.add(status);
		}
		return statuss;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	class BseHttpHandler extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Only exactly 200 counts as a reply; any other status code delivered here is reported
			// as a network failure.
			if (statusCode == 200) {
				// Decodes the bytes with the platform default charset before decryption.
				String str = new String(responseBody);
				if (SomeLimit.isNull(str)) {
					mCallBack.TaskExcept("Data error 002!", -1);
					return;
				}
				String json = null;
				OrbitInfoDto dto = null;
				try {
					// decode can throw UnsupportedEncodingException, which the first catch below
					// turns into a data error.
					json = AES256Lbs.decode(str);
					if (TextUtils.isEmpty(json)) {
						mCallBack.TaskExcept("Data is Empty 003!", -1);
						return;
					}
					JSONObject jsonObject = new JSONObject(json);
					// Android's org.json getString converts a numeric status to text, so both 0
					// and "0" match below.
					String status = jsonObject.getString("status");
					
					
					// "0" carries a full track; "2" is a success with no data, passed on as null;
					// any other value is a data error.
					if ("0".equals(status)) {

						int time_consume = jsonObject.getInt("time_consume");
						String rateStr =  jsonObject.getString("rate");
						int rate = 0;
						// An empty rate becomes 0; non-numeric text throws NumberFormatException,
						// which neither catch block handles.
						if( !TextUtils.isEmpty( rateStr  )){
						 rate = Integer.valueOf(rateStr);
						}
						String md5 = jsonObject.getString("md5lnglat");
						// Fixed positions: index 0 holds lnglat and index 1 holds orderStatus.
						JSONArray result = jsonObject.getJSONArray("result");
						JSONObject latlngs = result.getJSONObject(0);
						JSONObject orderStatuss = result.getJSONObject(1);
						// The third element is fetched only so that a result array shorter than
						// three entries fails with JSONException.
						result.getJSONObject(2);
						String lnglatStr = latlngs.getString("lnglat");
						String orderStatus = orderStatuss
								.getString("orderStatus");
						// Either list may be null when its source string is empty, and the DTO
						// then stores null.
						List<LatLng> lls = deLonLatDiff(lnglatStr);
						List<Integer> statuss = deOrderStatusDiff(orderStatus);
						JSONArray orderStatusInfo = jsonObject
								.getJSONArray("orderStatusInfo");

						// Only the first orderStatusInfo entry is read; an empty array raises
						// JSONException.
						String lastOrderStatus = orderStatusInfo
								.getJSONObject(0).getString("orderStatus");
						String statusVersion = orderStatusInfo.getJSONObject(0)
								.getString("statusVersion");
						dto = new OrbitInfoDto();
						dto.setLastOrderStatus(lastOrderStatus);
						dto.setStatusVersion(statusVersion);
						dto.setOrbits(lls);
						dto.setStatuss(statuss);
						dto.setTime_consume(time_consume);
						dto.setRate(rate);
						dto.setMd5(md5);
						mCallBack.onSuccess(dto);
					} else if ("2".equals(status)) {
						mCallBack.onSuccess(null);
					} else {
						mCallBack.TaskExcept("Data error!", -1);
					}
				} catch (UnsupportedEncodingException e1) {
					// Both catch blocks report the same generic message, so the caller cannot tell
					// a decoding failure from a JSON failure.
					e1.printStackTrace();
					mCallBack.TaskExcept("Data error!", -1);
				} catch (JSONException e) {
					e.printStackTrace();
					mCallBack.TaskExcept("Data error!", -1);
				}
			} else {
				// A non-200 reply is treated like a transport failure rather than a data error.
				mCallBack.NetExcept();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// Failures pass no status code or error to the callback.
			mCallBack.NetExcept();
		}
	}

	/**
	 * Static, so the cursor and list are shared by every instance and live for the whole process.
	 */
	private static int index = 0;
	private static List<String> datas = null;

	private static void initTestData() {

		// The list is built only on the first call; later calls change nothing while datas is
		// non-null.
		if (datas == null) {
			datas = new ArrayList<String>();
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"8aa13a6d53b7ba1d698f67aea5482483\",\"rate\":1,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":2,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.559326,40.016196;0.0,0.0\"},{\"orderStatus\":\"2;2\"},{\"time\":\"1413881752;1\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"21f1f09ddf0436b26aa993b4af2d2618\",\"rate\":1,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":2,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.559328,40.016198;0.0,0.0\"},{\"orderStatus\":\"2;2\"},{\"time\":\"1413881752;1\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"e8cda6c8ca3c0160771d9c313cb8108c\",\"rate\":6,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":4,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.559318,40.016191;0.0,0.0\"},{\"orderStatus\":\"4;4\"},{\"time\":\"1413881753;6\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"deb8615dee10d0fba5c6eed2bcc908b7\",\"rate\":6,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":4,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.559322,40.016194;0.0,0.0\"},{\"orderStatus\":\"4;4\"},{\"time\":\"1413881753;6\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"1b3b43e44154a8a86512dce80aa6fb83\",\"rate\":75,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":6,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.559328,40.016198;12.0,19.0;-4.0,2.0;184.0,98.0;231.0,64.0;201.0,3.0;225.0,16.0;203.0,0.0;249.0,-28.0;197.0,11.0;235.0,-5.0;210.0,10.0;230.0,0.0;236.0,20.0;187.0,-61.0;108.0,-157.0;43.0,-216.0;67.0,-205.0;15.0,-140.0;-31.0,-149.0;-95.0,-193.0;123.0,-239.0;101.0,-118.0;29.0,-154.0;48.0,-177.0;67.0,-138.0;67.0,-146.0;35.0,-157.0;67.0,-126.0;56.0,-245.0\"},{\"orderStatus\":\"6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6\"},{\"time\":\"1413881759;10;14;5;3;2;2;2;2;2;2;2;2;3;3;3;2;2;1;1;1;2;1;1;1;1;1;1;1;2\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"7ecb18780b641ffc3523af955c3e4924\",\"rate\":55,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":6,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.562639,40.013778;5.0,-154.0;67.0,-124.0;84.0,-182.0;-61.0,-233.0;170.0,-194.0;101.0,-230.0;23.0,-182.0;46.0,-160.0;78.0,-151.0;-15.0,-154.0;37.0,-143.0;-151.0,-87.0;-180.0,-39.0;-197.0,-16.0;-236.0,-34.0;-253.0,-45.0;-254.0,-42.0;-288.0,-45.0;-308.0,-53.0;-314.0,-62.0;-343.0,-45.0;-174.0,-25.0;-172.0,-30.0;-181.0,-14.0;-183.0,-30.0;-185.0,-30.0;-345.0,-36.0;-186.0,-53.0;-210.0,-30.0\"},{\"orderStatus\":\"6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6\"},{\"time\":\"1413881834;1;1;2;2;2;2;2;2;2;5;4;3;2;2;2;2;2;2;2;2;2;1;1;1;1;1;2;1;1\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"3dc36582ab621eed4684dac665196ec4\",\"rate\":41,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":6,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.559,40.011126;-204.0,-20.0;-204.0,-22.0;-184.0,-42.0;-191.0,-19.0;-191.0,-19.0;-174.0,-28.0;-332.0,-64.0;-291.0,-55.0;-258.0,-25.0;-235.0,-39.0;-214.0,-27.0;-185.0,-28.0;-202.0,-16.0;-225.0,-22.0;-258.0,-25.0;-292.0,-41.0;-307.0,-22.0;-348.0,-53.0;-185.0,-22.0;-180.0,-34.0;-200.0,-25.0;-186.0,-22.0;-203.0,-30.0;-212.0,-30.0;-226.0,-31.0;-219.0,-25.0;-235.0,-31.0;-247.0,-36.0;-225.0,-30.0\"},{\"orderStatus\":\"6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6\"},{\"time\":\"1413881889;1;1;1;1;1;1;2;2;2;2;2;2;2;2;2;2;2;2;1;1;1;1;1;1;1;1;1;1;1\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"a05c6c220193c6fb7ce95c9186ccd6b6\",\"rate\":32,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\":6,\"statusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.552353,40.010209;-219.0,-27.0;-232.0,-30.0;-238.0,-27.0;-230.0,-28.0;-237.0,-34.0;-245.0,-30.0;-238.0,-34.0;-232.0,-30.0;-226.0,-39.0;-232.0,-30.0;-232.0,-28.0;-242.0,-42.0;-238.0,-33.0;-236.0,-42.0;-242.0,-20.0;-236.0,-28.0;-225.0,-39.0;-225.0,-33.0;-220.0,-28.0;-218.0,-33.0;-201.0,-34.0;-213.0,-30.0;-212.0,-30.0;-197.0,-30.0;-184.0,-24.0;-183.0,-24.0;-310.0,-45.0;-298.0,-38.0;-332.0,-42.0\"},{\"orderStatus\":\"6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6;6\"},{\"time\":\"1413881930;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;2;2;2\"}]}");
			datas.add("{\"status\":0,\"orderId\":\"1712423388\",\"md5lnglat\":\"c39e9243333f5263535f05c5ed0a62ec\",\"rate\":29,\"mileage\":11341,\"time_consume\":1479,\"orderStatusInfo\":[{\"orderStatus\u201d:7,\u201dstatusVersion\":\"2\"}],\"result\":[{\"lnglat\":\"116.54555,40.009251;-174.0,-25.0;-185.0,-24.0;-185.0,-25.0;-197.0,-30.0;-191.0,-20.0;-202.0,-28.0;-213.0,-28.0;-197.0,-22.0;-220.0,-28.0;-226.0,-20.0;-224.0,-28.0;-219.0,-31.0;-225.0,-28.0;-228.0,-27.0;-220.0,-39.0;-219.0,-28.0;-218.0,-20.0;-202.0,-28.0;-190.0,-25.0;-193.0,-33.0;-204.0,-30.0;-202.0,-25.0;-207.0,-27.0;-219.0,-36.0;-208.0,-36.0;-225.0,-39.0;-219.0,-30.0;-225.0,-42.0;-221.0,-33.0\"},{\"orderStatus\u201d:\u201d7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7;7\u201d},{\u201ctime\":\"1413881962;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1;1\"}]}");
		}

	}

	/**
	 * Returns the next stored string and advances the shared cursor, then null once all are used;
	 * initTestData must have run first, since datas starts as null.
	 */
	private String getData() {
		String data = null;
		if (index < datas.size()) {
			data = datas.get(index);
			index++;
		}
		return data;
	}
}
