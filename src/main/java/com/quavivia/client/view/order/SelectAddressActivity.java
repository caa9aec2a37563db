/*
 * Lets the user pick a destination address and returns it to the calling screen. It offers three
 * sources: the device's current position, labelled by reverse geocoding; the logged-in user's
 * saved addresses; and paged place search results for the typed text, limited to the city passed
 * in. onCreate reads the city, finds the views, wires the listeners, then starts the location and
 * history requests. Searches share the page counter and the isSearchRefresh/isSearchEnd flags
 * between the keyboard action and scroll paging. Every pick ends in trunPage, which sets the
 * result and finishes.
 */
package com.quavivia.client.view.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.HistoryAddressDto;
import com.quavivia.client.dto.InverseGeoCodingDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.LocationCallBack;
import com.quavivia.client.utils.LocationUtil;
import com.quavivia.client.utils.PoiSearchCallBack;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.HistoryAdapter;
import com.quavivia.client.view.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:地址搜索、选择主界面
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 左上角的返回按钮
	 */
	private ImageButton imageBtn_left;
	/**
	 * 当前位置
	 */
	private TextView location_text;
	/**
	 * 输入框
	 */
	private EditText search;
	/**
	 * 地址的历史记录与搜索的结果显示
	 */
	private TextView address_title;
	/**
	 * 地址的历史记录
	 */
	private ListView history_list;
	/**
	 * 地址的搜索的结果
	 */
	private ListView search_list;
	/**
	 * Shown in place of search_list when a search leaves the search adapter with no more than one
	 * row.
	 */
	private TextView none_text;
	
	/**
	 * Assigned only when the saved-address request succeeds, so it stays null until then or when
	 * the user is not logged in.
	 */
	private HistoryAdapter historyAdapter;
	/**
	 * Replaced with an empty adapter on each new keyboard search; later pages are appended to it.
	 */
	private SearchAdapter searchAdapter;
	/**
	 * 输入框内容
	 */
	String searchStr;
	String searchText = "";
	/**
	 * history_list 已经在刷新
	 */
	private boolean isHistoryRefresh = false;
	/**
	 * search_list 已经在刷新
	 */
	private boolean isSearchRefresh = false;
	/**
	 * 当前搜索的页码
	 */
	private int currentSearchPage = 0;
	/**
	 * 当前加载的页码
	 */
	private int currentHistoryPage = 0;
	/**
	 * 进度条
	 */
	private ProgressDialog progDialog = null;
	/**
	 * 是否到达搜索的最后页
	 */
	private boolean isSearchEnd = false;
	/**
	 * 是否到达搜索历史的最后页
	 */
	private boolean isHistoryEnd = false;
	/**
	 * 记录当前的城市id用于地址搜索
	 */
	private String cityCode;
	/**
	 * Last scroll position reported by either list through initNum; the search list's idle check
	 * compares these three values.
	 */
	private int firstItem;
	private int visibleCount;
	private int totalCount;
	/**
	 * Device position in degrees times 1e6, truncated to int; stays 0 until the location callback
	 * runs, and is passed with every chosen address.
	 */
	private int locationLat;
	private int locationLon;
	
	/**
	 * Forwards the pause and resume pair to the analytics session.
	 */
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
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectadress);
		
		// Read before initOther and any search, because both send it with their requests; it is
		// null when the caller did not supply the extra.
		cityCode = getIntent().getStringExtra("city");
		
		// Views must be found before initEvent attaches listeners to them.
		initView();
		initEvent();
		initOther();
	}
	
	private void initView(){
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		location_text = (TextView) findViewById(R.id.location_text);
		search = (EditText) findViewById(R.id.search);
		address_title = (TextView) findViewById(R.id.address_title);
		history_list = (ListView) findViewById(R.id.history_list);
		search_list = (ListView) findViewById(R.id.search_list);
		// The footer adds one to the ListView's totalItemCount, so the list counts as scrolled to
		// the end when the footer is visible.
		search_list.addFooterView(LayoutInflater.from(this).inflate(R.layout.myfooter, null));
		none_text = (TextView) findViewById(R.id.none_text);
	}

	private void initEvent(){
		imageBtn_left.setOnClickListener(this);
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			// Shows the close icon at the right end only while the trimmed text is non-empty; the
			// touch handler below treats that edge as the clear button.
			public void afterTextChanged(Editable s) {
				String str = search.getText().toString().trim();
				if (SomeLimit.isNull(str)) {
					search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else {
					search.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.close_icon), null);
				}
			}
		});
		/**
		 * 清空输入框
		 */
		search.setOnTouchListener(new View.OnTouchListener() {
			// This overwrites searchStr with the untrimmed text on every touch, and scroll paging
			// later searches with that field.
			public boolean onTouch(View v, MotionEvent event) {
				searchStr = search.getText().toString();
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					// Release within 35 raw pixels of the right edge counts as a tap on the close
					// icon; returning true consumes it, and any other touch returns false so the
					// EditText handles it normally.
					if (curX > v.getWidth() - 35) {
						if(!SomeLimit.isNull(searchStr)){
							search.setText("");
							address_title.setText(getString(R.string.old_address));
							search_list.setVisibility(View.GONE);
							history_list.setVisibility(View.VISIBLE);
							none_text.setVisibility(View.GONE);
							return true;
						}
					}
					break;
				}
				return false;
			}
		});
		/***
		 * 软键盘确定按钮
		 */
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Runs for any editor action id, not only a specific IME action, and always returns
			// true.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchStr = search.getText().toString().trim();
				if (SomeLimit.isNull(searchStr)) {
					Toast.makeText(SelectAddressActivity.this,getString(R.string.address_no_kong), Toast.LENGTH_LONG).show();
					return true;
				} else {
					// A new search restarts at page 0 with an empty adapter and clears the end
					// flag; while a request is still running the action is refused with a toast.
					if (!isSearchRefresh) {
						currentSearchPage = 0;
						search_list.setVisibility(View.GONE);
						searchAdapter = new SearchAdapter(SelectAddressActivity.this, null);
						search_list.setAdapter(searchAdapter);
						isSearchEnd = false;
						
						search(searchStr);
					} else {
						Toast.makeText(SelectAddressActivity.this,getString(R.string.searching), Toast.LENGTH_LONG).show();
						return true;
					}
					return true;
				}
			}
		});
		
		/**
		 * history_list 的点击事件
		 */
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Guards against an empty history before indexing it by the clicked position.
				if (historyAdapter.getHistory().size() > 0) {
					MobclickAgent.onEvent(SelectAddressActivity.this, "1201");

					final HistoryAddressDto had = historyAdapter.getHistory().get(position);
					// Reverse geocodes the saved point to get its city code, sending longitude
					// first and latitude second as strings.
					TaskStart.getInverseGeoCoding(String.valueOf(had.getLongitude()), String.valueOf(had.getLatitude()), "2", "1", new HttpCallback() {
						
						@Override
						public void onSuccess(Object result) {
							InverseGeoCodingDto dto = (InverseGeoCodingDto)result;
							String formatcitycode = dto.getCitycode();
							
							// Coordinates are scaled and truncated, e.g. latitude 39.908823
							// becomes 39908823.
							trunPage(had.getName(), formatcitycode, had.getAddress(), 
									(int)(had.getLatitude()*1E6), 
									(int)(had.getLongitude()*1E6), 
									locationLat, locationLon);
						}
						
						@Override
						public void TaskExcept(String msg, int errorCode) {
							Toast.makeText(SelectAddressActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void NetExcept() {
							Toast.makeText(SelectAddressActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		history_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				initNum(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		search_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last row visible, no
				// request in flight and the end not reached; e.g. first 10, visible 8, total 18
				// gives 10 + 8 = 18 and triggers.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
						&& firstItem + visibleCount == totalCount 
						&& !isSearchRefresh && !isSearchEnd) {
					search(searchStr);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				initNum(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		/**
		 * search_list 的点击事件
		 */
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (searchAdapter.getPoiItems().size() > 0) {
					
					MobclickAgent.onEvent(SelectAddressActivity.this, "1202");
					
					PoiItem poiInfo = searchAdapter.getPoiItems().get(position);
					// The place's snippet is returned as its address.
					trunPage(poiInfo.getTitle(), poiInfo.getCityCode(), poiInfo.getSnippet(),  
							(int)(poiInfo.getLatLonPoint().getLatitude()*1E6), 
							(int)(poiInfo.getLatLonPoint().getLongitude()*1E6), 
							locationLat, locationLon);
				}
			}
		});
	}
	
	private void initOther(){
		// Requests the device location once; when it arrives, stores the scaled coordinates and
		// reverse geocodes them to label the current-location row.
		LocationUtil.getLocation(new LocationCallBack() {
			
			@Override
			public void getAMapLocation(AMapLocation aMapLocation) {
				locationLat = (int)(aMapLocation.getLatitude()*1e6);
				locationLon = (int)(aMapLocation.getLongitude()*1e6);
				
				TaskStart.getInverseGeoCoding(String.valueOf(aMapLocation.getLongitude()), String.valueOf(aMapLocation.getLatitude()), "2", "1", new HttpCallback() {
					
					@Override
					public void onSuccess(Object result) {
						InverseGeoCodingDto dto = (InverseGeoCodingDto)result;
						final String formattedAddress = dto.getFormattedAddress();
						final String formatcitycode = dto.getCitycode();
						if (!TextUtils.isEmpty(formattedAddress)) {
							location_text.setText(formattedAddress);
						} else {
							location_text.setText("");
						}
						// The row becomes clickable only after reverse geocoding succeeds, so taps
						// before then do nothing.
						location_text.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The current position is sent both as the chosen point and as the
								// origin.
								trunPage(formattedAddress, formatcitycode, formattedAddress, locationLat, locationLon, locationLat, locationLon);
							}
						});
					}
					
					@Override
					public void TaskExcept(String msg, int errorCode) {
						Toast.makeText(SelectAddressActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void NetExcept() {
						Toast.makeText(SelectAddressActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
				});
				
			}
			
			@Override
			public void setTimeOut() {}
		});
		
		// Saved addresses are loaded only for a logged-in user, using the stored token and the
		// city code.
		if(SomeLimit.isLogin()){
			TaskInfo.startPassengerLocationsTask(ShareFavors.getInstance().get("user_token"), cityCode, new TaskCallBack() {
				@Override
				public void onSuccess(JSONObject result) {
					// If location_list cannot be read, the error is logged and conversion is still
					// attempted with jsonArr left null.
					JSONArray jsonArr = null;
					try {
						jsonArr = result.getJSONArray("location_list");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Any exception during conversion or adapter setup is caught and logged, so
					// the history list keeps its previous adapter.
					try {
						List<HistoryAddressDto> history = JsonAPI.jsonToList(HistoryAddressDto.class, jsonArr);
						historyAdapter = new HistoryAdapter(SelectAddressActivity.this, history);
						history_list.setAdapter(historyAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void TaskExcept(String msg, int errorCode) {
					// Shows the server's own message rather than the generic network error.
					Toast.makeText(SelectAddressActivity.this, msg, Toast.LENGTH_LONG).show();
				}

				@Override
				public void NetExcept() {
					Toast.makeText(SelectAddressActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Left empty; view setup happens in initView and initEvent instead.
	 */
	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}
	
	/**
	 * 地址搜索
	 * @param str
	 */
	private void search(String str) {
		isSearchRefresh = true;
		history_list.setVisibility(View.GONE);
		showProgressDialog();
		LocationUtil.getAddressList(this, str, cityCode, currentSearchPage, new PoiSearchCallBack() {

			@Override
			public void getPoiResult(PoiResult poiResult, int rCode) {
				address_title.setText(getString(R.string.search_finish));
				// An rCode of 0 is treated as success; any other code only shows a toast before
				// the shared cleanup.
				if (rCode == 0) {
					ArrayList<PoiItem> poiItems = poiResult.getPois();
					// A null result list returns early after cleanup and leaves the list
					// visibility unchanged.
					if(poiResult.getPois() == null){
						Toast.makeText(SelectAddressActivity.this,getString(R.string.search_error_more), Toast.LENGTH_LONG).show();
						isSearchRefresh = false;
						progDialog.dismiss();
						return;
					}
					// An empty page marks the end, so scrolling stops requesting more.
					if(poiResult.getPois().size() < 1){
						isSearchEnd = true;
					}
					
					if (!"".equals(cityCode)) {
						// Drops places whose city code differs from the requested one; i--
						// re-checks the index the next item shifted into, e.g. codes [A, B, A]
						// with city A removes B at 1, then checks the second A at 1.
						for (int i = 0; i < poiItems.size(); i++) {
							if (!poiItems.get(i).getCityCode().equals(cityCode)) {
								poiItems.remove(i);
								i--;
							}
						}
					}
					
					// The page counter advances only when some item survives filtering, so a fully
					// filtered page is requested again on the next scroll load.
					if(poiItems.size() != 0){
						searchAdapter.addPoiItems(poiItems);
						searchAdapter.notifyDataSetChanged();
						currentSearchPage++;
					}
				} else {
					Toast.makeText(SelectAddressActivity.this,getString(R.string.search_error), Toast.LENGTH_SHORT).show();
				}
				isSearchRefresh = false;
				// The list is shown only when the adapter reports more than one row; otherwise
				// none_text replaces it.
				if(searchAdapter != null && searchAdapter.getCount() > 1){
					search_list.setVisibility(View.VISIBLE);
					none_text.setVisibility(View.GONE);
				}else{
					search_list.setVisibility(View.GONE);
					none_text.setVisibility(View.VISIBLE);
				}
				progDialog.dismiss();
			}
		});
	}
	
	/**
	 * The cityCode parameter shadows the field; the location extras are taken from the fields, not
	 * from lat and lon.
	 */
	private void trunPage(String name, String cityCode, String address, int latE6, int lonE6, int lat, int lon){
		Intent data = new Intent();
		// Removes every literal substring "null", even inside words, e.g. "nullPark" becomes
		// "Park".
		final String s = name.replace("null", "");
		final String s1 = address.replace("null", "");
		data.putExtra("searchName", s);
		data.putExtra("searchAddress",  s1);
		data.putExtra("lat", latE6);
		data.putExtra("lng", lonE6);
		data.putExtra("cityCode", cityCode);
		data.putExtra("locationLat", locationLat);
		data.putExtra("locationLon", locationLon);
		// The caller must check for result code 1749 to read these extras.
		setResult(1749, data);
		
		finish();
	}
	
	/**
	 * Records the latest scroll numbers from whichever list scrolled last.
	 */
	private void initNum(int firstVisibleItem, int visibleItemCount, int totalItemCount){
		firstItem = firstVisibleItem;
		visibleCount = visibleItemCount;
		totalCount = totalItemCount;
	}
	
	/**
	 * Reuses one dialog across searches; it is cancelable, but cancelling does not clear
	 * isSearchRefresh, which stays set until the search callback runs.
	 */
	private void showProgressDialog() {
		if (progDialog == null){
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage(getString(R.string.searching));
		progDialog.show();
	}
}
