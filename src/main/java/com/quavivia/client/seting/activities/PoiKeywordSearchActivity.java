/*
 * An Android screen that lets a user pick an address, either by typing a keyword or by choosing
 * from saved entries. When the search box holds text, an asynchronous POI search runs through the
 * map implementation named by createType, and only results in the current city are kept. When the
 * box is empty, the server-fetched search history is listed instead. The integer ACT_TAG from the
 * launching intent decides what a tap does: 1001–1003 save the choice to the server as a commonly
 * used address, while 1004–1007 report the choice, post it on EventBus and close. The flag
 * iaLoadPoi, poiList, list and newHistoryddressListDto must stay aligned so that a list position
 * maps to the right source item.
 */
package com.quavivia.client.seting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.map.IOnPoiSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IPoiResultTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchQueryTarget;
import client.xfzd.com.freamworklibs.map.IPoiSearchTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;
import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.common.view.BaseDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.protocol.HttpCallBackImplement;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.AddressDto;
import com.quavivia.client.order.beans.CommonlyAddressesDto;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.seting.adapter.KeyWordsAdapter;
import com.quavivia.client.seting.beans.KeyWordsAddDto;
import com.quavivia.client.seting.beans.NewHistoryAddressDto;
import com.quavivia.client.seting.beans.NewHistoryddressListDto;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @方法说明:搜索列表Activity，用于地址列表的简单显示
 */
public class PoiKeywordSearchActivity extends BaseActivity implements IOnPoiSearchListenerTarget, AdapterView.OnItemClickListener {
	/**
	 * Replaced in onCreate by the value stored under "CTREATE_TYPE", so this default holds only
	 * until then; the value picks the MapFactory query and search implementations.
	 */
	private String createType = "TENCENT";
	// 搜索输入框
	private EditText searchText;
	// 自动补完适配器数据
	KeyWordsAdapter aAdapter;

	// 设置常用地址：1001:home,1002:company,1003:collection
	// 出发地搜索：1004:出发地homecollect,1005:出发地collection，目的地搜索：1006:目的地homecollect,1007目的地：collection
	private int ACT_TAG = 0;
	/** 返回poi列表*/
	private List<IPoiItemTarget> poiList = new ArrayList<IPoiItemTarget>();
	// 数据管理
	// 编辑地址需要的参数
	/** 编辑地址需要用到的ID 地址ID */
	private String address_id = "";
	/** 当前城市代码 */
	private String CITY_CODE = "";
	/** 当前城市名称 */
	private String CITY_NAME = "";
	/** 存放本地搜索历史数据*/
	NewHistoryddressListDto newHistoryddressListDto = new NewHistoryddressListDto();
	/** 收藏poi classs封装了家、公司*/
	private AddressEvent addressEventHome, addressEventCompany;
	/** 收藏address_list*/
	private List<AddressEvent> collectionAddressList = new ArrayList<AddressEvent>();

	/**
	 * True while the search box has text. setAddressEvent then reads poiList instead of the
	 * history list, and onPoiSearched rebuilds rows only while it is true, so a search result
	 * arriving after the box was cleared leaves the history rows in place.
	 */
	private boolean iaLoadPoi = false;
	// 底部弹窗
	private BaseDialog collectionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set, so every later search in this screen uses the stored map
		// type.
		createType = ShareFavors.getInstance().get("CTREATE_TYPE");
		setContentView(R.layout.setting_act_keywords);
	}

	@Override
	protected void initView() {
		// Built on the field list declared at the end of the class; field initializers run at
		// construction, so list is already a non-null empty list here.
		aAdapter = new KeyWordsAdapter(this, list);
		ACT_TAG = getIntent().getIntExtra("ACT_TAG", 0);
		CITY_CODE = getIntent().getStringExtra("CITY_CODE");
		CITY_NAME = getIntent().getStringExtra("CITY_NAME");
		// 常用地址id
		address_id = getIntent().getStringExtra("address_id");
		// Only the presence of the "from" extra is checked, not its value; when present, the
		// home/company/collection row, its divider and the title bar are hidden.
		if (getIntent().hasExtra("from")) {
			aQuery.id(R.id.ll_home_company_collect_poi).gone();
			aQuery.id(R.id.line_home_company_collect_poi).gone();
			aQuery.id(R.id.common_layout_title).gone();
		} else {
			aQuery.id(R.id.ll_home_company_collect_poi).visible();
			aQuery.id(R.id.line_home_company_collect_poi).visible();
			aQuery.id(R.id.common_layout_title).visible();
		}
		// AQuery binds clicks by method name through reflection, so renaming onClick or
		// onItemClick silently breaks these bindings.
		aQuery.id(R.id.text_cancel).clicked(this, "onClick");
		aQuery.id(R.id.lv_address).itemClicked(this, "onItemClick").adapter(aAdapter).visibility(View.VISIBLE);
		aQuery.id(R.id.tv_no_result_hint).gone();
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
		searchText = (EditText) findViewById(R.id.keywords);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		aQuery.id(R.id.lv_address).adapter(aAdapter);

		// Sets the hint and title per tag. 1004 and 1006 use the "on" strings, 1005 and 1007 the
		// "off" strings, and any other tag keeps the layout defaults.
		switch (ACT_TAG) {
		case 1004:
		case 1006:
			// 前往上车地点||目的地
			searchText.setHint(getResources().getText(R.string.edit_notice_on));
			// 标题
			aQuery.id(R.id.common_text_title).text(getString(R.string.get_on_address));

			break;
		case 1005:
		case 1007:
			// 上车||目的地;
			searchText.setHint(getResources().getText(R.string.edit_notice_off));
			aQuery.id(R.id.common_text_title).text(getString(R.string.get_off_address));
			break;
		}
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit drops the previous POI results first, so a row can never be resolved
				// against results from an older keyword.
				poiList = new ArrayList<IPoiItemTarget>();
				String newText = searchText.getText().toString().trim();
				// 清空
				if (s.length() <= 0) {
					iaLoadPoi = false;
					showHistoryAddress();
				} else if (s.length() > 0) {
					iaLoadPoi = true;
					doSearchQuery(newText);
				} else {
					showHistoryAddress();
				}

			}

		});

	}

	@Override
	protected void initData() {

		// 常用地址id
		address_id = getIntent().getStringExtra("address_id");
		// Uses the CITY_CODE taken from the intent in initView; if it was never set, the field's
		// initial "" is sent.
		getHistoryAddress(CITY_CODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so for 1005–1007 returning from ChooseAddressActivity fetches
		// home, company and collected addresses again. 1003 and all other tags load nothing here.
		switch (ACT_TAG) {
		case 1003:
			break;
		case 1005:
		case 1006:
		case 1007:
			getCommonlyAddress();
			break;
		}

	}

	/**
	 * 点击事件
	 * @param v
	 */
	public void onClick(View v) {

		// Exit and cancel close with the slide-out animation. Home and company pass their stored
		// event, which may still be null, with kind 1 or 2 to selectHomeCompanyCollect.
		switch (v.getId()) {
		case R.id.common_btn_exit:
		case R.id.text_cancel:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

			break;
		case R.id.ll_home_poi:
			// 家
			selectHomeCompanyCollect(addressEventHome, 1);
			break;
		case R.id.ll_company_poi:
			// 公司
			selectHomeCompanyCollect(addressEventCompany, 2);
			break;
		case R.id.ll_collection_poi:
			popAwindow();
			break;
		case R.id.ll_close_collection_address_poi:
			// 关闭收藏弹窗
			collectionDialog.dismiss();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the keyword list and the dialog's collection list route here (the dialog sets this
		// listener in popAwindow); the parent's id tells them apart.
		switch (parent.getId()) {
		case R.id.lv_address:
			// 输入框自动补完
			historyOrPoiAddressItemClick(position);
			break;
		case R.id.lv_collection_address_poi:
			// 收藏列表
			selectHomeCompanyCollect(collectionAddressList.get(position), 3);
			break;
		}
	}

	/**
	 * 列表点击Event
	 * @param type
	 * @param position
	 * @return
	 */
	private AddressEvent setAddressEvent(int type, int position) {
		// Builds the event from poiList when iaLoadPoi is true and from the history list
		// otherwise, so position must index whichever list is currently shown. An empty name falls
		// back to the detail text: title "" with snippet "X Road" gives address and street both "X
		// Road". choose_type 2 marks a pick from this list, as opposed to 1 for saved entries.
		AddressEvent addressEvent = new AddressEvent();
		if (iaLoadPoi) {
			IPoiItemTarget poiItem = poiList.get(position);
			addressEvent.setType(type);
			if ("".equals(poiItem.getTitle())) {
				addressEvent.setAddress(poiItem.getSnippet());
			} else {
				addressEvent.setAddress(poiItem.getTitle());
			}
			addressEvent.setStreet(poiItem.getSnippet());
			addressEvent.setLat(poiItem.getLatLonPoint().getLatitude());
			addressEvent.setLng(poiItem.getLatLonPoint().getLongitude());
			addressEvent.setCity_code(CITY_CODE);
			// 用户选择的
			addressEvent.setChoose_type(2);

		} else {
			NewHistoryAddressDto ha = newHistoryddressListDto.getAddress_list().get(
			        position);
			addressEvent.setType(type);
			if ("".equals(ha.getPoi_name())) {
				addressEvent.setAddress(ha.getAddress_detail());
			} else {
				addressEvent.setAddress(ha.getPoi_name());
			}
			addressEvent.setStreet(ha.getAddress_detail());
			// History coordinates are strings parsed here: "31.23" becomes 31.23, while a null or
			// non-numeric value throws.
			addressEvent.setLat(Double.valueOf(ha.getLatitude()));
			addressEvent.setLng(Double.valueOf(ha.getLongitude()));
			addressEvent.setCity_code(CITY_CODE);
			// 用户选择的
			addressEvent.setChoose_type(2);

		}

		return addressEvent;
	}

	/**
	 * 历史/POI点击事件
	 * @param position
	 */
	private void historyOrPoiAddressItemClick(int position) {
		// For 1001–1003 the activity closes only in the save callback, after the server accepts
		// the address (kind 1 home, 2 company, 0 collection). For 1004–1007 the pick is reported,
		// posted and the screen closes at once; only 1004 and 1005 also set result code 0.
		switch (ACT_TAG) {

		case 1001:// 编辑常用地址-家
			AddressEvent addressEvent = setAddressEvent( 1001, position);
			// Longitude and latitude become strings through concatenation, e.g. 121.5 becomes
			// "121.5", passed in parameter order with longitude first.
			editCommonlyAddress(CITY_CODE, address_id, addressEvent.getStreet(), addressEvent.getAddress(),
			        addressEvent.getLng() + "", addressEvent.getLat() + "", 1);

			break;
		case 1002:// 编辑常用地址-公司
			AddressEvent addressEventff = setAddressEvent(1002, position);
			editCommonlyAddress(CITY_CODE, address_id, addressEventff.getStreet(), addressEventff.getAddress(),
			        addressEventff.getLng() + "", addressEventff.getLat() + "", 2);
			break;
		case 1003:
			AddressEvent addressEventsdf = setAddressEvent(1003, position);
			editCommonlyAddress(CITY_CODE, address_id, addressEventsdf.getStreet(), addressEventsdf.getAddress(),
			        addressEventsdf.getLng() + "", addressEventsdf.getLat() + "", 0);
			break;
		case 1004:// 前往上车地点-起点：修改地点事件发出
			AddressEvent addressEventdf = setAddressEvent(1004, position);
			passengerAddressSearchRecord(addressEventdf);
			EventBus.getDefault().post(addressEventdf);
			setResult(0, new Intent());
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case 1005:
			AddressEvent addressEventsfdff = setAddressEvent(1005, position);
			passengerAddressSearchRecord(addressEventsfdff);
			EventBus.getDefault().post(addressEventsfdff);
			setResult(0, new Intent());
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			// 上车||目的地;
			break;
		case 1006:
			// 修改地点事件发出
			AddressEvent addressEventSdfs = setAddressEvent(1006, position);
			passengerAddressSearchRecord(addressEventSdfs);
			EventBus.getDefault().post(addressEventSdfs);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);// 前往上车;公司/家/收藏地址/目的地
			break;
		case 1007:
			// 车||修改地点事件发出
			// 搜索地址记录 离开
			AddressEvent addressEvents = setAddressEvent( 1007, position);
			passengerAddressSearchRecord(addressEvents);
			EventBus.getDefault().post(addressEvents);

			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);// 前往上
			break;
		}
	}

	// ===============Search History Address===================
	/**
	 * 编辑常用地址
	 * @param city_code
	 * @param address_id
	 * @param address_detail
	 * @param address
	 * @param longitude
	 * @param latitude
	 * @param type
	 *            1家 2公司 0收藏
	 */
	public void editCommonlyAddress(String city_code, final String address_id, String address_detail, String address, String longitude,
	        final String latitude, final int type) {
		// On success it toasts, sets result 0 and finishes. A task error shows the server's
		// message and a network error shows address_save_fail. In both failure cases the screen
		// stays open, so the user can pick again.
		AAClientProtocol.editCommonlyAddress(aQuery, Object.class, city_code, address_id, address_detail, address, longitude,
		        latitude, type, "0", new HttpCallBack<Object>() {

			        @Override
			        public void netStatus(boolean status, boolean info) {

			        };

			        @Override
			        public void onSuccess(List<Object> entity) {
			        }

			        @Override
			        public void onSuccess(Object result) {
				        Toast.makeText(PoiKeywordSearchActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				        setResult(0, new Intent());
				        finish();
				        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			        }

			        public void taskExcept(String msg, int code) {
				        Toast.makeText(PoiKeywordSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
			        }

			        @Override
			        public void netExcept(String msg, int code) {
				        Toast.makeText(PoiKeywordSearchActivity.this, getString(R.string.address_save_fail),
				                Toast.LENGTH_SHORT).show();
			        }

		        });
	}

	/**
	 * 获取搜索历史地址
	 * @param city_code
	 */
	private void getHistoryAddress(String city_code) {

		// Each returned entry is appended to the existing history list rather than replacing it,
		// then the rows are redrawn from that list.
		AAClientProtocol.getHistorySearchAddress(aQuery, NewHistoryddressListDto.class, city_code,
		        new HttpCallBack<NewHistoryddressListDto>() {
			        @Override
			        public void netStatus(boolean status, boolean info) {

			        };

			        @Override
			        public void onSuccess(List<NewHistoryddressListDto> entity) {
			        }

			        @Override
			        public void onSuccess(NewHistoryddressListDto result) {
				        for (int i = 0; i < result.getAddress_list().size(); i++) {
					        newHistoryddressListDto.getAddress_list().add(result.getAddress_list().get(i));

				        }
				        showHistoryAddress();
			        }

			        public void taskExcept(String msg, int code) {
				        Toast.makeText(PoiKeywordSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
			        }

			        @Override
			        public void netExcept(String msg, int code) {
				        CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
			        }

		        });
	}

	/**
	 * Rebuilds the rows from history with a fresh list and adapter, and resets poiList so
	 * positions resolve against history. The shown name is poi_name unless it is "", in which case
	 * it is address_detail; the second line is always address_detail.
	 */
	public void showHistoryAddress() {
		poiList = new ArrayList<IPoiItemTarget>();
		list = new ArrayList<KeyWordsAddDto>();
		for (int i = 0; i < newHistoryddressListDto.getAddress_list().size(); i++) {
			KeyWordsAddDto poiHistory = new KeyWordsAddDto();
			if ("".equals(newHistoryddressListDto.getAddress_list().get(i).getPoi_name())) {
				poiHistory.setAddress(newHistoryddressListDto.getAddress_list().get(i).getAddress_detail());
			} else {
				poiHistory.setAddress(newHistoryddressListDto.getAddress_list().get(i).getPoi_name());
			}
			poiHistory.setDistract(newHistoryddressListDto.getAddress_list().get(i).getAddress_detail());
			poiHistory.setType(2);
			list.add(poiHistory);
		}
		aAdapter = new KeyWordsAdapter(PoiKeywordSearchActivity.this, list);
		aQuery.id(R.id.lv_address).adapter(aAdapter).visibility(View.VISIBLE);
		aQuery.id(R.id.tv_no_result_hint).gone();
	}


	// ===============Show HOME/Company Address===================
	/**
	 * 获取所有地址
	 */
	public void getCommonlyAddress() {
		// The loading dialog opened here is closed by commonAddressInit, which success, task error
		// and network error all call.
		loadingDialogShow(false);
		AAClientProtocol.getCommonlyAddressesTask(aQuery, CommonlyAddressesDto.class, "",
		        new HttpCallBack<CommonlyAddressesDto>() {

			        @Override
			        public void netStatus(boolean status, boolean info) {

			        };

			        @Override
			        public void onSuccess(List<CommonlyAddressesDto> entity) {
			        }

			        @Override
			        public void onSuccess(CommonlyAddressesDto result) {
				        // The collection list is cleared before refilling. Home and company are
				        // reassigned only when the server gives a non-empty name, so an earlier
				        // value stays otherwise.
				        collectionAddressList.clear();
				        // 得到常用地址信息
				        if (result.getHome_address().getName() != null && !"".equals(result.getHome_address().getName())) {
					        addressEventHome = new AddressEvent();
					        addressEventHome.setAddress(result.getHome_address().getName());
					        addressEventHome.setStreet(result.getHome_address().getAddress_detail());
					        addressEventHome.setLat(Double.valueOf(result.getHome_address().getLatitude()));
					        addressEventHome.setLng(Double.valueOf(result.getHome_address().getLongitude()));
					        addressEventHome.setAddress_accurate(result.getHome_address()
					                .getAddress_accurate());
					        addressEventHome.setType(9);
				        }

				        if (result.getCompany_address().getName() != null
				                && !"".equals(result.getCompany_address().getName())) {
					        addressEventCompany = new AddressEvent();
					        addressEventCompany.setAddress(result.getCompany_address().getName());
					        addressEventCompany.setStreet(result.getCompany_address().getAddress_detail());
					        addressEventCompany.setLat(Double.valueOf(result.getCompany_address().getLatitude()));
					        addressEventCompany.setLng(Double.valueOf(result.getCompany_address().getLongitude()));
					        addressEventCompany.setType(10);
					        addressEventCompany.setAddress_accurate(result.getCompany_address()
					                .getAddress_accurate());
				        }
				        if ( result.getAddress_list() != null
						        && result.getAddress_list().size() > 0) {
					        
					        List<AddressEvent> aeList = new ArrayList<AddressEvent>();
					        List<AddressDto> acList = result.getAddress_list();
					        for (int i = 0; i < acList.size(); i++) {
					        	AddressEvent ae = new AddressEvent();
						        ae.setAddress(acList.get(i).getName());
						        ae.setStreet(acList.get(i).getAddress_detail());
						        ae.setLat(Double.valueOf(acList.get(i).getLatitude()));
						        ae.setLng(Double.valueOf(acList.get(i).getLongitude()));
						        ae.setType(8);
						        ae.setAddress_accurate(acList.get(i).getAddress_accurate());
						        collectionAddressList.add(ae);
					        }

				        }
				        commonAddressInit();
			        }

			        public void taskExcept(String msg, int code) {
				        commonAddressInit();

			        }

			        @Override
			        public void netExcept(String msg, int code) {

				        commonAddressInit();
			        }

		        });
	}

	/**
	 * 搜索地址
	 * @param newText
	 */
	protected void doSearchQuery(String newText) {
		// Searches the keyword with an empty POI kind inside CITY_NAME; page 0 with size 20 means
		// at most the first 20 matches are seen. The result is delivered to onPoiSearched because
		// this activity is set as the listener.
		IPoiSearchQueryTarget query = MapFactory.GeneratePoiSearchQuery(createType).get(newText, "", CITY_NAME);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查询页码
		IPoiSearchTarget poiTarget = MapFactory.GeneratePoiSearch(createType).get(this, query);
		poiTarget.setOnPoiSearchListener(this);// 设置数据返回的监听器
		poiTarget.searchPOIAsyn();// 开始搜索
	}

	/**
	 * poi 搜索回调
	 */
	@Override
	public void onPoiSearched(IPoiResultTarget result, int rCode) {
		// Only code 1000 updates the rows; any other code hides the list and shows the no-result
		// hint.
		if (rCode == 1000) {// 返回成功
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// 取得第一页的poiitem数据，页数从数字0开始
				List<IPoiItemTarget> poiItems = result.getPois();
				// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
				result.getSearchSuggestionCitys();
				if (poiItems != null && poiItems.size() > 0) {
					// 只保留当前城市的poi，与列表位置一一对应
					poiList = new ArrayList<IPoiItemTarget>();
					if (iaLoadPoi) {
						// Empties the row list in place before refilling it, and the adapter is
						// set on lv_address again afterwards to redraw.
						list.removeAll(list);
						for (int i = 0; i < poiItems.size(); i++) {
							// Items with an empty city code are skipped, and only items whose code
							// equals CITY_CODE are added to both list and poiList at the same
							// index. Example: codes "", "021", "010" with CITY_CODE "021" yield
							// one row and a one-item poiList.
							if (TextUtils.isEmpty(poiItems.get(i).getCityCode()))
								continue;
							if (poiItems.get(i).getCityCode().equals(CITY_CODE)) {
								KeyWordsAddDto addressDto = new KeyWordsAddDto();
								addressDto.setAddress(poiItems.get(i).getTitle());
								addressDto.setDistract(poiItems.get(i).getSnippet());
								addressDto.setType(2);
								list.add(addressDto);
								poiList.add(poiItems.get(i));
								continue;
							}
						}
						aQuery.id(R.id.lv_address).adapter(aAdapter).visibility(View.VISIBLE);
						aQuery.id(R.id.tv_no_result_hint).gone();
					}

				} else {
					// A null or empty POI list hides the rows and shows the no-result hint.
					aQuery.id(R.id.lv_address).visibility(View.GONE);
					aQuery.id(R.id.tv_no_result_hint).visible();
				}
			}
		} else {
			aQuery.id(R.id.lv_address).visibility(View.GONE);
			aQuery.id(R.id.tv_no_result_hint).visible();
		}
	}

	/**
	 * 地址使用记录上报
	 * @param ae
	 */
	private void passengerAddressSearchRecord(AddressEvent ae) {
		// Reports the chosen address to the server with a default callback, so the outcome is not
		// acted on; coordinates are sent as String.valueOf text.
		AAClientProtocol.passengerAddressSearchRecord(aQuery, Object.class, ae.getAddress(), ae.getStreet(),
		        ae.getCity_code(), String.valueOf(ae.getLng()), String.valueOf(ae.getLat()),
		        ae.getAddress_accurate(), new HttpCallBackImplement<Object>());
	}
	// ===============End Search History Address===================

	private void commonAddressInit() {
		// Closes the loading dialog from getCommonlyAddress, then redraws the three header rows
		// and rebinds their click handlers.
		loadingDialogDismiss();
		homeViewInit();
		companyViewInit();
		collectionViewInit();
	}

	/**
	 * A null home event shows the add-address prompt. Otherwise the name is shown, or the street
	 * if the name is empty; if both are empty the text is left unchanged.
	 */
	private void homeViewInit() {
		TextView tv = aQuery.id(R.id.tv_home_poi).getTextView();
		aQuery.id(R.id.ll_home_poi).clicked(this, "onClick");

		if (addressEventHome == null) {
			tv.setText(getString(R.string.commonly_add_address));
		} else {
			if (!TextUtils.isEmpty(addressEventHome.getAddress())) {
				tv.setText(addressEventHome.getAddress());
			} else if (!TextUtils.isEmpty(addressEventHome.getStreet())) {
				tv.setText(addressEventHome.getStreet());
			}
		}
	}

	/**
	 * Same display rules as homeViewInit, applied to the company event.
	 */
	private void companyViewInit() {
		TextView tv = aQuery.id(R.id.tv_company_poi).getTextView();
		aQuery.id(R.id.ll_company_poi).clicked(this, "onClick");

		if (addressEventCompany == null) {
			tv.setText(getString(R.string.commonly_add_address));
		} else {
			if (!TextUtils.isEmpty(addressEventCompany.getAddress())) {
				tv.setText(addressEventCompany.getAddress());
			} else if (!TextUtils.isEmpty(addressEventCompany.getStreet())) {
				tv.setText(addressEventCompany.getStreet());
			}
		}

	}

	/**
	 * Shows the count followed by the collection_address_num text: three entries give "3" plus
	 * that text, and a null or empty list gives "0" plus that text.
	 */
	private void collectionViewInit() {
		TextView tv = aQuery.id(R.id.tv_collection_poi).getTextView();
		aQuery.id(R.id.ll_collection_poi).clicked(this, "onClick");
		if (collectionAddressList == null || collectionAddressList.size() == 0) {
			tv.setText(String.format("0%s", getString(R.string.collection_address_num)));
		} else {
			tv.setText(String.format("%s%s", String.valueOf(collectionAddressList.size()),
			        getString(R.string.collection_address_num)));
		}

	}

	/**
	 * 选择收藏地址 1:家,2:公司,3:收藏
	 * @param addressEvent
	 * @param type
	 */
	private void selectHomeCompanyCollect(AddressEvent addressEvent, int type) {

		// A null entry with kind 1 or 2 opens ChooseAddressActivity with ACT_TAG and request code
		// 1001 or 1002; a null entry with kind 3 does nothing.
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
			// The event's type becomes this screen's ACT_TAG, and choose_type 1 marks a saved
			// entry. An empty street is filled with the address so the receiver always has a
			// street line.
			addressEvent.setType(ACT_TAG);

			addressEvent.setChoose_type(1);
			if ("".equals(addressEvent.getStreet())) {
				addressEvent.setStreet(addressEvent.getAddress());
			}

			if (collectionDialog != null)
				collectionDialog.dismiss();
			EventBus.getDefault().post(addressEvent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	// 提示选择收藏地址
	private void popAwindow() {
		// The dialog and its inflated content are created on first use and reused afterwards;
		// later calls only refresh its list.
		if (collectionDialog == null) {
			// 底部显示弹窗
			collectionDialog = new BaseDialog(this);
			View view = View.inflate(aQuery.getContext(), R.layout.client_seting_poi_collection_pop_layout,
			        null);
			collectionDialog.setContentView(view);
		}

		// This local AQuery shadows the field and is bound to the dialog's decor view, so the ids
		// below resolve inside the dialog, not the activity layout.
		AQuery aQuery = new AQuery(collectionDialog.getWindow().getDecorView());

		ListView plistView = (ListView) aQuery.id(R.id.lv_collection_address_poi).getView();
		LinearLayout ll_empty_collection_address_poi = (LinearLayout) aQuery
		        .id(R.id.ll_empty_collection_address_poi).getView();
		// An empty collection shows the empty-state layout in place of the list.
		if (collectionAddressList == null || collectionAddressList.size() == 0) {
			plistView.setVisibility(View.GONE);
			ll_empty_collection_address_poi.setVisibility(View.VISIBLE);
		} else {
			plistView.setVisibility(View.VISIBLE);
			ll_empty_collection_address_poi.setVisibility(View.GONE);
		}
		// A new adapter is set on every opening, over the current collectionAddressList; convert
		// reads each row by its position in that list.
		plistView.setAdapter(new CommonAdapter<AddressEvent>(this, R.layout.setting_item_address_keyword,
		        collectionAddressList) {

			@Override
			public void convert(CommonViewHolder holder, AddressEvent item, int positon) {
				ImageView iv_star = ((ImageView) holder.getView(R.id.iv_star));
				TextView item_address = ((TextView) holder.getView(R.id.item_address));
				TextView item_street = ((TextView) holder.getView(R.id.item_street));
				iv_star.setVisibility(View.GONE);
				item_address.setText(collectionAddressList.get(positon).getAddress());
				item_street.setText(collectionAddressList.get(positon).getStreet());

			}

		});
		// Taps on this list reach onItemClick through the lv_collection_address_poi case.
		plistView.setOnItemClickListener(this);
		aQuery.id(R.id.ll_close_collection_address_poi).clicked(this, "onClick");

		// Outside touches do not close the dialog; it closes through the close row, or in
		// selectHomeCompanyCollect.
		collectionDialog.setCanceledOnTouchOutside(false);
		collectionDialog.show();
		collectionDialog.show();
	}
	// ===============End Show HOME/Company Address===================

	List<KeyWordsAddDto> list = new ArrayList<KeyWordsAddDto>();

}
