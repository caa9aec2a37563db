/*
 * An Android screen for booking a ride either to be picked up at an airport (type 1) or dropped
 * off at one (type 2), with one ViewPager page for each trip type. onCreate reads the cached
 * ServiceAllDto and builds the city list from its airport entries. setAirCar then fills each page
 * with the first airport and first car class of the chosen city entry. Each picker (city, airport,
 * car class, address, contact, coupon) is opened with startActivityForResult under its own request
 * code, and onActivityResult writes the returned values back into the page fields. The submit
 * button checks the fields of the current type in a fixed order, copies them into the shared
 * orderDto and opens OrderConfirmActivity. A broadcast carrying the registered action closes the
 * screen.
 */
package com.quavivia.client.view.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.AirportsDto;
import com.quavivia.client.dto.CarListDto;
import com.quavivia.client.dto.CityDto;
import com.quavivia.client.dto.OrderDto;
import com.quavivia.client.dto.PhoneDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ServiceGlobalDto;
import com.quavivia.client.utils.DateTimePickerDialog;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.SpinnerAdapter;
import com.quavivia.client.view.coupon.CanUseCp;
import com.quavivia.client.view.lib.VerticalScrollView;
import com.quavivia.client.view.user.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAirActivity extends BaseActivity {
	/**
	 * Fields ending in 1 belong to the pickup page and fields ending in 2 to the drop-off page.
	 * Each rule id is the text of the selected car entry's rule id and must be non-empty before an
	 * order is built.
	 */
	private String rule_id1, rule_id2; // 价格规则id

	/**
	 * Shared by both pages; 0.0 means no location was returned, and onActivityResult replaces the
	 * pair only when both returned integers are non-zero.
	 */
	private Double take_longitude = 0.0;
	private Double take_latitude = 0.0;
	private TextView text_air_up_citychoose, text_air_up_airportchoose, text_air_up_price, text_air_up_time,
			text_air_up_chooseCar, text_air_down_citychoose, text_air_down_airportchoose,
			text_air_down_price, text_air_down_time, text_air_down_chooseCar, tv_gone, tv_gone1, text_youhui_name,
			text_air_up_goAddress, text_youhui, text_air_down_toAddress;

	private ImageView img_show;

	private FrameLayout layout_air_up_time, layout_air_up_chooseCar, layout_air_down_time, layout_air_down_chooseCar,
			layout_air_up_goAddress, layout_AnyTime_remark, layout_air_down_toAddress;

	private EditText edit_linkMan, edit_phone, AnyTime_remark_content, edit_airid_up, edit_airid_down;
	/**
	 * Time of the last date picker opening, shared by both time fields, so opening either picker
	 * blocks both for 2000 ms.
	 */
	long lastClick;

	private ShareFavors share;

	private RelativeLayout layout_linkman;
	private LinearLayout layout_img_show;

	private LinearLayout indicator, ind, title;
	private Button btn1, btn2;

	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	private int currIndex = 0;
	private int indicatorWidth;
	private VerticalScrollView ScrollView;

	private ArrayList<Button> butArr;

	/**
	 * For pickup, the go fields hold the airport and the to fields hold the user's destination.
	 * For drop-off, the go fields hold the user's origin and the to fields hold the airport.
	 * Coordinates are kept as text.
	 */
	private String Car_type1, Car_type2, goAddress1, goAddress2, goAddress_supp, golat1, golat2, golng1, golng2,
			toAddress1, toAddress2, tolat1, tolat2, tolng1, tolng2;

	/**
	 * Reminder flag sent as is_remind: 1 when the checkbox is checked, 2 when it is not. It starts
	 * at 1 before any change.
	 */
	private int cc = 1;
	/**
	 * Set by the tab buttons and by page changes. It chooses the submit validation branch and
	 * which rule id goes to the coupon picker.
	 */
	private int type = 1; // 接机1送机2
	private ServiceGlobalDto airBean, airBean_down;

	private ServiceAllDto allDto;
	/**
	 * One entry per airport_list item, in the same order, so a position returned by CityActivity
	 * is also an index into airport_list.
	 */
	private List<CityDto> cityList = new ArrayList<CityDto>();

	private String city_code, city_code1, city_code2;
	private String cityName1, cityName2;
	/**
	 * Limits handed to DateTimePickerDialog for each page's booking time.
	 */
	private String jieji_max_time, jieji_min_time, songji_max_time, songji_min_time;
	/**
	 * Registered in onCreate before the setup try block and unregistered in onDestroy.
	 */
	MyBroadcastReciver broadcastReciver = new MyBroadcastReciver();
	List<AirportsDto> AirportList, AirportList_down;
	/**
	 * Stay null until the coupon picker returns, and are cleared to empty strings when it returns
	 * no usable coupon.
	 */
	private String couponId, couponName, de_amount;
	/**
	 * Reports the pause to the analytics agent; onResume reports the matching resume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air);
		// Registration comes first, so onDestroy can always unregister, even when the setup below
		// fails.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast1");
		registerReceiver(broadcastReciver, intentFilter);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(this.getString(R.string.go_to_air));
		ImageButton imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		imageBtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Any exception in the setup below closes the screen and shows the restart message. This
		// includes a missing city_code extra, which fails at equals.
		try {
			share = ShareFavors.getInstance();
			allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
			city_code = getIntent().getStringExtra("city_code");
			// Must run before findViews, because findViews builds the phone area spinner adapter
			// from phoneDtos.
			phoneDtos = allDto.getTel_area_code();
			// findViews must precede setListeners and setAirCar, because both use the views it
			// binds.
			findViews();
			setListeners();
			for (int i = 0; i < allDto.getAirport_list().size(); i++) {
				CityDto cityDto = new CityDto();
				cityDto.setId(allDto.getAirport_list().get(i).getCity_id());
				cityDto.setName(allDto.getAirport_list().get(i).getCity_name());
				cityDto.setCity_code(allDto.getAirport_list().get(i).getCity_code());
				cityList.add(cityDto);
			}

			// The loop stops at the first entry whose code matches, and each mismatch before it
			// applies entry 0. For codes [A, B, C] and city_code B: i=0 applies entry 0, then i=1
			// matches and applies entry 1. With no match, entry 0 is applied once per entry. With
			// an empty list, nothing is applied.
			for (int i = 0; i < allDto.getAirport_list().size(); i++) {
				if (this.city_code.equals(allDto.getAirport_list().get(i).getCity_code())) {
					setAirCar(i, 3);
					text_air_up_citychoose.setText(allDto.getAirport_list().get(i).getCity_name());
					text_air_down_citychoose.setText(allDto.getAirport_list().get(i).getCity_name());
					break;
	
				} else {
					setAirCar(0, 3);
					text_air_up_citychoose.setText(allDto.getAirport_list().get(0).getCity_name());
					text_air_down_citychoose.setText(allDto.getAirport_list().get(0).getCity_name());
				}
			}
			// Consumes a hardware Enter key. A soft keyboard action arrives with a null event and
			// falls through to default handling.
			AnyTime_remark_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// IME actions deliver no key event
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}
			});
			// Prefills the contact from stored preferences; the login result (request 1000) runs
			// it again.
			setData();
		} catch (Exception e) {
			finish();
			Toast.makeText(this, getString(R.string.nolist_restart), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the stored phone and real name into the contact fields.
	 */
	public void setData() {
		edit_phone.setText(share.get("phone"));
		edit_linkMan.setText(share.get("real_name"));
	}

	/**
	 * control 1 fills the pickup page, 2 the drop-off page and 3 both, all from airport_list entry
	 * i. The entry needs at least one airport, because get(0) throws on an empty list. When the
	 * matching car list is empty, the car, price, rule id, city name and city code fields keep
	 * their previous values.
	 */
	public void setAirCar(int i, int control) {
		switch (control) {
		case 1:
			AirportList = allDto.getAirport_list().get(i).getAirports();
			jieji_max_time = allDto.getAirport_list().get(i).getJieji_max_time();
			jieji_min_time = allDto.getAirport_list().get(i).getJieji_min_time();
			goAddress1 = AirportList.get(0).getName();
			golat1 = AirportList.get(0).getLatitude();
			golng1 = AirportList.get(0).getLongitude();
			text_air_up_airportchoose.setText(goAddress1);
			if (allDto.getAirport_list().get(i).getJieji_car_list().size() != 0) {
				carList = allDto.getAirport_list().get(i).getJieji_car_list();
				cityName1 = allDto.getAirport_list().get(i).getCity_name();
				city_code1 = allDto.getAirport_list().get(i).getCity_code();
				
				// Price type 1 or 2 appends the matching rule label. Any other type leaves the car
				// text unchanged while the price and rule id are still updated.
				switch (carList.get(0).getPrice_type()) {
				case 1:
					text_air_up_chooseCar.setText(carList.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_low));
					break;
				case 2:
					text_air_up_chooseCar.setText(carList.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_one));
					break;
				}
				Car_type1 = carList.get(0).getLevel_name();
				// Base price followed by the currency unit string.
				text_air_up_price.setText(carList.get(0).getBase_price() + getString(R.string.user_yuan));
				rule_id1 = carList.get(0).getRule_id() + "";
			}
			break;
		case 2:
			AirportList_down = allDto.getAirport_list().get(i).getAirports();
			songji_max_time = allDto.getAirport_list().get(i).getSongji_max_time();
			songji_min_time = allDto.getAirport_list().get(i).getSongji_min_time();
			toAddress2 = AirportList_down.get(0).getName();
			tolat2 = AirportList_down.get(0).getLatitude();
			tolng2 = AirportList_down.get(0).getLongitude();
			text_air_down_airportchoose.setText(toAddress2);
			if (allDto.getAirport_list().get(i).getSongji_car_list().size() != 0) {
				carList_down = allDto.getAirport_list().get(i).getSongji_car_list();
				cityName2 = allDto.getAirport_list().get(i).getCity_name();
				city_code2 = allDto.getAirport_list().get(i).getCity_code();
				switch (carList_down.get(0).getPrice_type()) {
				case 1:
					text_air_down_chooseCar.setText(carList_down.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_low));
					break;
				case 2:
					text_air_down_chooseCar.setText(carList_down.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_one));
					break;
				}
				Car_type2 = carList_down.get(0).getLevel_name();
				text_air_down_price.setText(carList_down.get(0).getBase_price() + getString(R.string.user_yuan));
				rule_id2 = carList_down.get(0).getRule_id() + "";
			}
			break;
		// Used only from onCreate: both pages start with the same city entry. Each page's car list
		// is applied on its own empty check.
		case 3:
			AirportList = allDto.getAirport_list().get(i).getAirports();
			jieji_max_time = allDto.getAirport_list().get(i).getJieji_max_time();
			jieji_min_time = allDto.getAirport_list().get(i).getJieji_min_time();
			AirportList_down = allDto.getAirport_list().get(i).getAirports();
			songji_max_time = allDto.getAirport_list().get(i).getSongji_max_time();
			songji_min_time = allDto.getAirport_list().get(i).getSongji_min_time();
			goAddress1 = AirportList.get(0).getName();
			golat1 = AirportList.get(0).getLatitude();
			golng1 = AirportList.get(0).getLongitude();
			text_air_up_airportchoose.setText(goAddress1);
			toAddress2 = AirportList_down.get(0).getName();
			tolat2 = AirportList_down.get(0).getLatitude();
			tolng2 = AirportList_down.get(0).getLongitude();
			text_air_down_airportchoose.setText(toAddress2);
			if (allDto.getAirport_list().get(i).getJieji_car_list().size() != 0) {
				carList = allDto.getAirport_list().get(i).getJieji_car_list();
				cityName1 = allDto.getAirport_list().get(i).getCity_name();
				city_code1 = allDto.getAirport_list().get(i).getCity_code();
				switch (carList.get(0).getPrice_type()) {
				case 1:
					text_air_up_chooseCar.setText(carList.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_low));
					break;
				case 2:
					text_air_up_chooseCar.setText(carList.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_one));
					break;
				}
				Car_type1 = carList.get(0).getLevel_name();
				text_air_up_price.setText(carList.get(0).getBase_price() + getString(R.string.user_yuan));
				rule_id1 = carList.get(0).getRule_id() + "";
			}
			if (allDto.getAirport_list().get(i).getSongji_car_list().size() != 0) {
				carList_down = allDto.getAirport_list().get(i).getSongji_car_list();
				cityName2 = allDto.getAirport_list().get(i).getCity_name();
				city_code2 = allDto.getAirport_list().get(i).getCity_code();
				switch (carList_down.get(0).getPrice_type()) {
				case 1:
					text_air_down_chooseCar.setText(carList_down.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_low));
					break;
				case 2:
					text_air_down_chooseCar.setText(carList_down.get(0).getLevel_name() + " "
							+ getResources().getString(R.string.price_rul_one));
					break;
				}
				Car_type2 = carList_down.get(0).getLevel_name();
				text_air_down_price.setText(carList_down.get(0).getBase_price() + getString(R.string.user_yuan));
				rule_id2 = carList_down.get(0).getRule_id() + "";
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	protected void findViews1(View v) {
		text_air_up_citychoose = (TextView) v.findViewById(R.id.text_air_up_citychoose);
		edit_airid_up = ((EditText) v.findViewById(R.id.edit_airid_up));
		text_air_up_airportchoose = (TextView) v.findViewById(R.id.text_air_up_airportchoose);
		text_air_up_price = (TextView) v.findViewById(R.id.text_air_up_price);
		text_air_up_time = (TextView) v.findViewById(R.id.text_air_up_time);
		text_air_up_chooseCar = (TextView) v.findViewById(R.id.text_air_up_chooseCar);
		layout_air_up_time = (FrameLayout) v.findViewById(R.id.layout_air_up_time);
		layout_air_up_chooseCar = (FrameLayout) v.findViewById(R.id.layout_air_up_chooseCar);
		layout_air_up_goAddress = (FrameLayout) v.findViewById(R.id.layout_air_up_goAddress);
		text_air_up_goAddress = (TextView) v.findViewById(R.id.text_air_up_goAddress);
		layout_air_up_goAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderAirActivity.this, SelectAddressActivity.class);
				// city_code1 is only set once a non-empty pickup car list was applied or a city
				// result arrived, so before that the extra is null.
				intent.putExtra("city", city_code1);
				startActivityForResult(intent, 104);
			}

		});
		text_air_up_citychoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OrderAirActivity.this, CityActivity.class);
				i.putExtra("cityList", (Serializable) cityList);
				startActivityForResult(i, 100);
			}
		});
		text_air_up_airportchoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OrderAirActivity.this, AirportActivity.class);
				i.putExtra("AirportList", (Serializable) AirportList);
				startActivityForResult(i, 101);
			}
		});
		layout_air_up_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a picker only if more than 2000 ms have passed since the last one; for
				// example, a tap at 1500 ms after the previous opening is ignored.
				if (System.currentTimeMillis() - lastClick > 2000) {
					lastClick = System.currentTimeMillis();
					DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(OrderAirActivity.this);
					// The picked time is written into text_air_up_time, which submit later
					// requires to be non-empty; the bounds come from the pickup city entry.
					dateTimePicKDialog.dateTimePicKDialog(text_air_up_time, tv_gone, tv_gone1, 0, jieji_max_time,
							jieji_min_time);
				}
			}
		});
		layout_air_up_chooseCar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(OrderAirActivity.this, "4105");
				Intent i = new Intent(OrderAirActivity.this, CarTypeActivity.class);
				// Passes the current pickup car list; the returned position is used as an index
				// into this same list, so it must not be replaced in between.
				i.putExtra("DCarType", (Serializable) carList);
				startActivityForResult(i, 102);
			}
		});

	}

	/**
	 * Same wiring as findViews1 for the drop-off page, with request codes 200, 201, 202 and 204.
	 * Here the address picker fills the origin and the airport picker fills the destination.
	 */
	protected void findViews2(View v) {
		text_air_down_citychoose = (TextView) v.findViewById(R.id.text_air_down_citychoose);
		text_air_down_toAddress = (TextView) v.findViewById(R.id.text_air_down_toAddress);
		edit_airid_down = ((EditText) v.findViewById(R.id.edit_airid_down));
		text_air_down_airportchoose = (TextView) v.findViewById(R.id.text_air_down_airportchoose);
		text_air_down_price = (TextView) v.findViewById(R.id.text_air_down_price);
		text_air_down_time = (TextView) v.findViewById(R.id.text_air_down_time);
		text_air_down_chooseCar = (TextView) v.findViewById(R.id.text_air_down_chooseCar);
		layout_air_down_time = (FrameLayout) v.findViewById(R.id.layout_air_down_time);
		layout_air_down_chooseCar = (FrameLayout) v.findViewById(R.id.layout_air_down_chooseCar);
		layout_air_down_toAddress = (FrameLayout) v.findViewById(R.id.layout_air_down_toAddress);
		layout_air_down_toAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderAirActivity.this, SelectAddressActivity.class);
				intent.putExtra("city", city_code2);
				startActivityForResult(intent, 204);
			}

		});
		text_air_down_citychoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OrderAirActivity.this, CityActivity.class);
				i.putExtra("cityList", (Serializable) cityList);
				startActivityForResult(i, 200);
			}
		});
		text_air_down_airportchoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OrderAirActivity.this, AirportActivity.class);
				i.putExtra("AirportList", (Serializable) AirportList_down);
				startActivityForResult(i, 201);
			}
		});
		layout_air_down_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 2000) {
					lastClick = System.currentTimeMillis();
					DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(OrderAirActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(text_air_down_time, tv_gone, tv_gone1, 0, songji_max_time,
							songji_min_time);
				}

			}
		});
		layout_air_down_chooseCar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(OrderAirActivity.this, "4105");
				Intent i = new Intent(OrderAirActivity.this, CarTypeActivity.class);
				i.putExtra("DCarType", (Serializable) carList_down);
				startActivityForResult(i, 202);
			}
		});
	}

	/**
	 * Binds the views shared by both pages, builds the phone area spinner, and inflates the two
	 * page layouts into mViews in tab order: pickup first, then drop-off.
	 */
	protected void findViews() {
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_linkMan = (EditText) findViewById(R.id.edit_linkMan);

		spinner = (Spinner) findViewById(R.id.spinner);
		adapter = new SpinnerAdapter(this, phoneDtos);
		spinner.setAdapter(adapter);
		// phoneTitle stays null until the spinner reports a selection, and it is then sent as the
		// passenger area code.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				phoneTitle = phoneDtos.get(position).getCode();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		layout_linkman = (RelativeLayout) findViewById(R.id.layout_linkman);
		layout_img_show = (LinearLayout) findViewById(R.id.layout_img_show);
		AnyTime_remark_content = (EditText) findViewById(R.id.AnyTime_remark_content);

		mViews = new ArrayList<View>();
		ScrollView = (VerticalScrollView) findViewById(R.id.ScrollView);
		// Inflated without a parent; MyPagerAdapter adds each view to the pager when the page is
		// instantiated.
		View v1 = getLayoutInflater().inflate(R.layout.layout_jieji, null);
		findViews1(v1);
		View v2 = getLayoutInflater().inflate(R.layout.layout_songji, null);
		findViews2(v2);
		mViews.add(v1);
		mViews.add(v2);
		// The submit button is routed to this activity's onClick.
		findViewById(R.id.choose).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new MyPagerAdapter());
		img_show = (ImageView) findViewById(R.id.img_show);
		layout_AnyTime_remark = (FrameLayout) findViewById(R.id.layout_AnyTime_remark);

		text_youhui = (TextView) findViewById(R.id.text_youhui);
		tv_gone1 = (TextView) findViewById(R.id.tv_gone1);
		tv_gone = (TextView) findViewById(R.id.tv_gone);
		text_youhui_name = (TextView) findViewById(R.id.text_youhui_name);

		CheckBox cb = (CheckBox) findViewById(R.id.cb);
		cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEvent(OrderAirActivity.this, "4106");
				if (isChecked == true) {
					cc = 1;
				} else {
					cc = 2;
				}
			}
		});

		indicator = (LinearLayout) findViewById(R.id.indicator);
		ind = (LinearLayout) findViewById(R.id.ind);
		title = (LinearLayout) findViewById(R.id.title);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);

		butArr = new ArrayList<Button>();
		butArr.add(btn1);
		butArr.add(btn2);
		// Two tab buttons share the title row equally.
		title.setWeightSum(2);
	}

	/**
	 * Needs findViews first, because it uses mViewPager, the tab buttons and the layouts bound
	 * there.
	 */
	protected void setListeners() {
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		mViewPager.setCurrentItem(0);
		layout_linkman.setOnClickListener(this);
		layout_img_show.setOnClickListener(this);
		findViewById(R.id.layout_youhui).setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	/**
	 * Handles the tab buttons, the contact picker, the remark toggle, the coupon picker and
	 * submit. BaseActivity's onClick is then called for every click.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// The page change listener sets the same type and clears goAddress_supp again when the
		// page actually changes.
		case R.id.btn1:
			mViewPager.setCurrentItem(0);
			type = 1;
			goAddress_supp = "";
			MobclickAgent.onEvent(this, "4104");
			break;
		case R.id.btn2:
			mViewPager.setCurrentItem(1);
			type = 2;
			
			goAddress_supp = "";
			MobclickAgent.onEvent(this, "4103");
			break;
		case R.id.layout_linkman:
			MobclickAgent.onEvent(this, "4108");
			// Without login, the login screen opens under request 1000, whose result re-runs
			// setData.
			if (SomeLimit.isLogin()) {
				Intent intent = new Intent(OrderAirActivity.this, ContactActivity.class);
				startActivityForResult(intent, 103);
			} else {
				Intent intent = new Intent();
				intent.setClass(OrderAirActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.layout_img_show:
			MobclickAgent.onEvent(this, "4109");
			// Toggles the remark field and swaps the arrow image.
			if (layout_AnyTime_remark.isShown()) {
				layout_AnyTime_remark.setVisibility(View.GONE);
				img_show.setBackgroundResource(R.drawable.sousuo);
			} else {
				layout_AnyTime_remark.setVisibility(View.VISIBLE);
				img_show.setBackgroundResource(R.drawable.zhankai);

				// Posted so the scroll runs after the newly shown remark field has been laid out;
				// scrolling at once could stop short of it.
				ScrollView.post(new Runnable() {
					public void run() {
						ScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
			break;
		case R.id.layout_youhui:
			MobclickAgent.onEvent(this, "4110");
			if (SomeLimit.isLogin()) {
				Intent intent = new Intent(OrderAirActivity.this, CanUseCp.class);
				// The coupon list is requested for the rule id of the page currently shown.
				switch (type) {
				case 1:
					intent.putExtra("rule_id", rule_id1);
					break;
				case 2:
					intent.putExtra("rule_id", rule_id2);
					break;
				}
			
				startActivityForResult(intent, 305);
			} else {
				Intent intent = new Intent();
				intent.setClass(OrderAirActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1000);

			}
			break;
		// Submit checks the fields of the current type one by one. Each failed check shows a toast
		// and breaks out of the switch, so later checks and the order are skipped.
		case R.id.choose:
			if (SomeLimit.isLogin()) {
				switch (type) {
				case 1:
					// Pickup requires the airport name and coordinates; coordinates equal to the
					// text "0" are rejected too.
					if (goAddress1 == null || "".equals(goAddress1) || golat1 == null || "0".equals(golat1)
							|| golng1 == null || "0".equals(golng1)) {
						Toast.makeText(this, getString(R.string.edit_go_address), Toast.LENGTH_LONG).show();
						break;
					} else {
						if (text_air_up_time.getText().toString() == null
								|| "".equals(text_air_up_time.getText().toString())) {
							Toast.makeText(this, getString(R.string.edit_go_time), Toast.LENGTH_LONG).show();
							break;
						} else {
							if (edit_linkMan.getText().toString().trim() == null
									|| "".equals(edit_linkMan.getText().toString().trim())
									|| edit_phone.getText().toString().trim() == null
									|| "".equals(edit_phone.getText().toString().trim())) {
								Toast.makeText(this, getString(R.string.edit_people_phone), Toast.LENGTH_LONG).show();
								break;
							} else {
								if (edit_airid_up.getText().toString().trim() == null
										|| "".equals(edit_airid_up.getText().toString().trim())) {
									Toast.makeText(this, getString(R.string.edit_go_air_no), Toast.LENGTH_LONG).show();
									break;
								} else {
									if (rule_id1 == null || "".equals(rule_id1)) {
										Toast.makeText(this, getString(R.string.nolist_restart), Toast.LENGTH_LONG).show();
										break;
									} else {
										if (toAddress1 == null || "".equals(toAddress1) || tolat1 == null
												|| "".equals(tolat1) || tolng1 == null || "".equals(tolng1)) {
											Toast.makeText(this, getString(R.string.edit_to_address), Toast.LENGTH_LONG)
													.show();
											break;
										}else if(!city_code1.equals(cityCode_jj)){
											Toast.makeText(this, getString(R.string.air_same_city), Toast.LENGTH_LONG).show();
											break;
										} else {
											Intent intent = new Intent(this, OrderConfirmActivity.class);
											Bundle bundle = new Bundle();
											// Fields are written into the shared orderDto and sent
											// as a serializable extra.
											orderDto.setRule_id(rule_id1);
											orderDto.setFrom_address(goAddress1);
											orderDto.setFrom_latitude(""
													+ SomeLimit.getDoubleValue(golat1, 0.0));
											orderDto.setFrom_longitude(""
													+ SomeLimit.getDoubleValue(golng1, 0.0));
											orderDto.setBook_time(text_air_up_time.getText().toString());
											orderDto.setFlight_no(edit_airid_up.getText().toString().trim());
											orderDto.setTo_address(toAddress1);

											if (take_latitude == 0.0 || take_longitude == 0.0) {
												orderDto.setTake_latitude("");
												orderDto.setTake_longitude("");
											} else {
												orderDto.setTake_latitude(take_latitude + "");
												orderDto.setTake_longitude(take_longitude + "");
											}
											
											orderDto.setPassenger_area(phoneTitle);
											orderDto.setOrder_type(getString(R.string.go_airport));
											orderDto.setCar_type(Car_type1);
											orderDto.setPassenger_name(edit_linkMan.getText().toString().trim());
											orderDto.setPassenger_phone(edit_phone.getText().toString().trim());

											orderDto.setFrom_address_supplement(goAddress_supp + "");
											try{
												orderDto.setTake_latitude(take_latitude+"");
												orderDto.setTake_longitude(take_longitude+"");
											}catch(Exception e){
												
											}
											orderDto.setNote(AnyTime_remark_content.getText().toString().trim());
											orderDto.setIs_invoice("");
											orderDto.setIs_remind(cc + "");
											orderDto.setTime_length("");
											orderDto.setCoupon_code(couponId);
											orderDto.setYouhui_name(couponName);
											orderDto.setYouhui_count(de_amount + "");
											bundle.putSerializable("orderDto", orderDto);
											intent.putExtras(bundle);
											startActivity(intent);
											break;
										}
									}
								}
							}
						}
					}
				// Every path through case 1 ends in break, so control never falls into case 2.
				case 2:
					if (goAddress2 == null || "".equals(goAddress2) || golat2 == null || "".equals(golat2)
							|| golng2 == null || "".equals(golng2)) {
						Toast.makeText(this, getString(R.string.edit_go_address), Toast.LENGTH_LONG).show();
						break;
					} else {
						if (text_air_down_time.getText().toString() == null
								|| "".equals(text_air_down_time.getText().toString())) {
							Toast.makeText(this, getString(R.string.edit_go_time), Toast.LENGTH_LONG).show();
							break;
						} else {

							if (edit_linkMan.getText().toString().trim() == null
									|| "".equals(edit_linkMan.getText().toString().trim())
									|| edit_phone.getText().toString().trim() == null
									|| "".equals(edit_phone.getText().toString().trim())) {
								Toast.makeText(this, getString(R.string.edit_people_phone), Toast.LENGTH_LONG).show();
								break;
							} else {
								// Only the drop-off branch enforces a phone length of 6 to 20
								// characters after trimming; 5 characters is rejected and 6 is
								// accepted.
								if (edit_phone.getText().toString().trim().length() < 6
										|| edit_phone.getText().toString().trim().length() > 20) {
									Toast.makeText(getApplicationContext(), getString(R.string.edit_phone_num_right),
											Toast.LENGTH_SHORT).show();
									break;
								} else {
									if (rule_id2 == null || "".equals(rule_id2)) {
										Toast.makeText(this, getString(R.string.nolist_restart), Toast.LENGTH_LONG).show();
										break;
									} else {
										if (toAddress2 == null || "".equals(toAddress2) || tolat2 == null
												|| "".equals(tolat2) || tolng2 == null || "".equals(tolng2)) {
											Toast.makeText(this, getString(R.string.edit_to_address), Toast.LENGTH_LONG)
													.show();
											break;
										}else if(!city_code2.equals(cityCode_sj)){
											Toast.makeText(this, getString(R.string.air_same_city), Toast.LENGTH_LONG).show();
											break;
										} else {
											
											
											Intent intent = new Intent(this, OrderConfirmActivity.class);
											Bundle bundle = new Bundle();
											orderDto.setRule_id(rule_id2);
											orderDto.setFrom_address(goAddress2);
											orderDto.setFrom_latitude(""
													+ SomeLimit.getDoubleValue(golat2, 0.0));
											orderDto.setFrom_longitude(""
													+ SomeLimit.getDoubleValue(golng2, 0.0));
											orderDto.setBook_time(text_air_down_time.getText().toString());
											orderDto.setFlight_no(edit_airid_down.getText().toString().trim());
											orderDto.setTo_address(toAddress2);
											// tolat2 and tolng2 must be numeric text here, because
											// Double.parseDouble throws on anything else.
											orderDto.setTo_latitude(""
													+ Double.parseDouble(tolat2));
											orderDto.setTo_longitude(""
													+ Double.parseDouble(tolng2));
											orderDto.setOrder_type(getString(R.string.to_airport));
											orderDto.setCar_type(Car_type2);
											orderDto.setPassenger_name(edit_linkMan.getText().toString().trim());
											orderDto.setPassenger_phone(edit_phone.getText().toString().trim());

											orderDto.setFrom_address_supplement(goAddress_supp + "");

											if (take_latitude == 0.0 || take_longitude == 0.0) {
												orderDto.setTake_latitude("");
												orderDto.setTake_longitude("");
											} else {
												orderDto.setTake_latitude(take_latitude + "");
												orderDto.setTake_longitude(take_longitude + "");
											}
											orderDto.setNote(AnyTime_remark_content.getText().toString().trim());
											orderDto.setPassenger_area(phoneTitle);
											orderDto.setIs_invoice("");
											orderDto.setIs_remind(cc + "");
											orderDto.setTime_length("");
											orderDto.setCoupon_code(couponId);
											orderDto.setYouhui_name(couponName);
											orderDto.setYouhui_count(de_amount + "");
											bundle.putSerializable("orderDto", orderDto);
											intent.putExtras(bundle);
											startActivity(intent);
											
											break;
										}
									}
								}
							}
						}
					}
				}

			} else {
				// Not logged in: open the login screen; its result re-runs setData.
				Intent intent = new Intent();
				intent.setClass(OrderAirActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1000);

			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * Serves the two prebuilt page views. instantiateItem adds the stored view and returns it as
	 * the page key, isViewFromObject compares by identity, and destroyItem removes the view so it
	 * can be added again later.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		public void destroyItem(View v, int position, Object object) {
			((ViewPager) v).removeView(mViews.get(position));
		}

		public void finishUpdate(View container) {

		}

		public int getCount() {
			return mViews.size();
		}

		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(mViews.get(position));
			return mViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Nothing is saved for the pages, so the pager keeps no state of its own.
		 */
		public Parcelable saveState() {

			return null;
		}

		public void startUpdate(View container) {
		}
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * The indicator slides from the old tab offset to the new one using ind's current width.
		 * For a width of 360, moving from page 0 to 1 translates from 0 to 360. setFillAfter keeps
		 * it there after the 500 ms animation.
		 */
		public void onPageSelected(int position) {
			indicatorWidth = ind.getWidth();
			TranslateAnimation anim = new TranslateAnimation(indicatorWidth * currIndex, indicatorWidth * position, 0, 0);
			currIndex = position;
			anim.setFillAfter(true);
			anim.setDuration(500);
			indicator.startAnimation(anim);
			if (position == 0) {
				type = 1;

				// Any page change clears the address supplement, so a supplement returned for the
				// drop-off origin is lost after switching tabs.
				goAddress_supp = "";

				mViewPager.setCurrentItem(0);
			} else if (position == 1) {
				type = 2;

				goAddress_supp = "";
				mViewPager.setCurrentItem(1);
			}

		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	/**
	 * Each branch matches one result code and request code pair from a picker. Any other pair is
	 * ignored, except request 1000, which reloads the contact for any result code.
	 */
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned position is an index into airport_list; setAirCar with control 1 refreshes
		// the pickup airport and default car from it.
		if (1748 == resultCode && 100 == requestCode) {
			cityName1 = data.getExtras().getString("cityName");
			city_code1 = data.getExtras().getString("cityId");
			String position = data.getExtras().getString("position");
			setAirCar(Integer.parseInt(position), 1);
			text_air_up_citychoose.setText(cityName1);

		} else if (1749 == resultCode && 101 == requestCode) {
			// The airport picker returns coordinates as text under lat and log.
			goAddress1 = data.getExtras().getString("name");
			golat1 = data.getExtras().getString("lat");
			golng1 = data.getExtras().getString("log");
			position = data.getExtras().getString("position");
			text_air_up_airportchoose.setText(goAddress1);

		} else if (1747 == resultCode && 102 == requestCode) {
			
			// position indexes carList, the list that was passed to CarTypeActivity.
			switch (carList.get(Integer.parseInt(data.getStringExtra("position"))).getPrice_type()) {
			case 1:
				text_air_up_chooseCar.setText(carList.get(Integer.parseInt(data.getStringExtra("position")))
						.getLevel_name()
						+ " " + getResources().getString(R.string.price_rul_low));
				break;
			case 2:
				text_air_up_chooseCar
						.setText(carList.get(Integer.parseInt(data.getStringExtra("position"))).getLevel_name()
								+ " " + getResources().getString(R.string.price_rul_one));
				break;
			}
			Car_type1 = carList.get(Integer.parseInt(data.getStringExtra("position"))).getLevel_name();
			text_air_up_price.setText(carList.get(Integer.parseInt(data.getStringExtra("position"))).getBase_price()
					+ "元");
			rule_id1 = carList.get(Integer.parseInt(data.getStringExtra("position"))).getRule_id() + "";

			// 选择联系人
		} else if (1608 == resultCode && 103 == requestCode) {
			edit_linkMan.setText(data.getStringExtra("ch_contact_name"));
			edit_phone.setText(data.getStringExtra("ch_contact_phone"));
		}
		// 上下车地址
		else if (1749 == resultCode && 104 == requestCode) {
			text_air_up_goAddress.setText(data.getStringExtra("searchName"));
			tolat1 = data.getIntExtra("lat", 0) / 1000000d + "";
			tolng1 = data.getIntExtra("lng", 0) / 1000000d + "";
			toAddress1 = data.getStringExtra("searchName");
			cityCode_jj = data.getStringExtra("cityCode");
			// The take location is replaced only when both values are non-zero; otherwise the
			// previous pair is kept.
			if (data.getIntExtra("locationLat", 0) != 0 && data.getIntExtra("locationLon", 0) != 0) {
				take_latitude = data.getIntExtra("locationLat", 0) / 1000000d;
				take_longitude = data.getIntExtra("locationLon", 0) / 1000000d;
			}
		} else if (1748 == resultCode && 200 == requestCode) {
			cityName2 = data.getExtras().getString("cityName");
			city_code2 = data.getExtras().getString("cityId");
			String position = data.getExtras().getString("position");
			// Same as request 100, but setAirCar with control 2 refreshes only the drop-off page.
			setAirCar(Integer.parseInt(position), 2);
			text_air_down_citychoose.setText(cityName2);

		} else if (1749 == resultCode && 201 == requestCode) {
			toAddress2 = data.getExtras().getString("name");
			tolat2 = data.getExtras().getString("lat");
			tolng2 = data.getExtras().getString("log");
			text_air_down_airportchoose.setText(toAddress2);

		} else if (1747 == resultCode && 202 == requestCode) {
			switch (carList_down.get(Integer.parseInt(data.getStringExtra("position"))).getPrice_type()) {
			case 1:
				text_air_down_chooseCar.setText(carList_down.get(Integer.parseInt(data.getStringExtra("position")))
						.getLevel_name()
						+ " " + getResources().getString(R.string.price_rul_low));
				break;
			case 2:
				text_air_down_chooseCar.setText(carList_down.get(Integer.parseInt(data.getStringExtra("position")))
						.getLevel_name()
						+ " " + getResources().getString(R.string.price_rul_one));
				break;
			}
			Car_type2 = carList_down.get(Integer.parseInt(data.getStringExtra("position"))).getLevel_name();
			text_air_down_price.setText(carList_down.get(Integer.parseInt(data.getStringExtra("position")))
					.getBase_price()
					+ "元");
			rule_id2 = carList_down.get(Integer.parseInt(data.getStringExtra("position"))).getRule_id() + "";

		} else if (1749 == resultCode && 204 == requestCode) {
			text_air_down_toAddress.setText(data.getStringExtra("searchName"));
			// Same microdegree conversion as request 104, but here the result becomes the drop-off
			// origin together with its supplement text.
			golat2 = data.getIntExtra("lat", 0) / 1000000d + "";
			golng2 = data.getIntExtra("lng", 0) / 1000000d + "";
			goAddress_supp = data.getStringExtra("searchAddress");
			goAddress2 = data.getStringExtra("searchName");
			cityCode_sj = data.getStringExtra("cityCode");
			if (data.getIntExtra("locationLat", 0) != 0 && data.getIntExtra("locationLon", 0) != 0) {
				take_latitude = data.getIntExtra("locationLat", 0) / 1000000d;
				take_longitude = data.getIntExtra("locationLon", 0) / 1000000d;
			}
		} else if (1762 == resultCode && requestCode == 305) {
			// Both the amount and the id must differ from the empty string to keep a coupon. An
			// absent extra reads as null, which passes this test and is then stored.
			if (!"".equals(data.getStringExtra("de_amount")) && !"".equals(data.getStringExtra("id"))) {
				couponId = data.getStringExtra("id");
				de_amount = data.getStringExtra("de_amount");
				couponName = data.getStringExtra("name");
				text_youhui_name.setText(couponName);
				text_youhui.setText(de_amount);

			} else {
				couponId = "";
				de_amount = "";
				couponName = "";
				text_youhui_name.setText(couponName);
				text_youhui.setText("");
			}
		} else if (1000 == requestCode) {
			setData();
		}

	}

	/**
	 * phoneTitle comes from the spinner; position is written by the pickup airport result.
	 */
	String phoneTitle, position;
	SpinnerAdapter adapter;
	List<PhoneDto> phoneDtos;
	/**
	 * Empty until setAirCar installs a city's car list from allDto.
	 */
	private List<CarListDto> carList = new ArrayList<CarListDto>();
	private List<CarListDto> carList_down = new ArrayList<CarListDto>();
	/**
	 * One instance is reused for every submission, so a field set only by one branch keeps its
	 * last value when the other branch submits.
	 */
	private OrderDto orderDto = new OrderDto();
	Spinner spinner;
	/**
	 * City codes returned by the pickup and drop-off address pickers, compared with the page city
	 * codes at submit.
	 */
	String cityCode_jj,cityCode_sj;
	/**
	 * Matches the registration made at the start of onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReciver);
	}

	/**
	 * Closes the screen when a broadcast with the registered action arrives.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.abel.action.broadcast1")) {
				finish();
			}
		}
	}
}
