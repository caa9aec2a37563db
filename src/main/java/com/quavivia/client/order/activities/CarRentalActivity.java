/*
 * Shows two rental pages, day rental and half-day rental, in a swipeable pager kept in step with a
 * tab group, plus a city picker popup opened from the title bar. The starting city comes from the
 * launching intent or from stored preferences. Each time a page is activated, that service's city
 * list is loaded into the shared grid adapter: type 8 for page 0 and type 7 for page 1. The
 * current CityEvent is then handed to the matching fragment. Picking a city updates the title,
 * checks whether the other service exists there to lock or unlock tab switching, and posts a new
 * CityEvent over EventBus.
 */
package com.quavivia.client.order.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.CitiesGridExAdapter;
import com.quavivia.client.order.callback.OnActivate;
import com.quavivia.client.order.event.CityEvent;
import com.quavivia.client.order.event.ResetTime;
import com.quavivia.client.order.event.ResponseCityEvent;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.order.view.CarRental;
import com.quavivia.client.order.view.ExtViewPager;
import com.quavivia.client.order.view.HalfDayRent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 包车
 */
public class CarRentalActivity extends BaseActivity {

	/**
	 * Array order defines page index, 0 for CarRental and 1 for HalfDayRent; the pager adapter and
	 * activateFragment both index it, so it must match the tab buttons' order and tags.
	 */
	private final Class[] pageFragmentClasses = new Class[] {
			CarRental.class, 
			HalfDayRent.class };
	private ExtViewPager pageView;
	private PopupWindow popupWindow;
	private CitiesGridExAdapter citiesGridAdapter;
	private LinearLayout layout;
	/**
	 * The city handed to a fragment on activation; set in initData and replaced whenever a city is
	 * picked.
	 */
	private CityEvent mCityEvent;
	private String mCityCodeBase;
	private String mCityNameBase;
	private String mLatBase;
	/**
	 * Codes of cities offering half-day (type 7) and day (type 8) service; both stay null when no
	 * stored service object exists.
	 */
	private ArrayList<String> halfRentCities;
	private ArrayList<String> dayRentCities;
	/**
	 * Starts as the base city code and is changed only by the picker; fillCities matches against
	 * it to fill the title and coordinates.
	 */
	private String mSelectedCityCode;
	private String mLonBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent extras win over stored values; the name extra is read whenever the code extra is
		// present.
		if(getIntent().hasExtra("city_code")){
			mCityCodeBase=getIntent().getStringExtra("city_code");
			mCityNameBase=getIntent().getStringExtra("city_name");
		}else{
			mCityCodeBase=ShareFavors.getInstance().getDecrypt("city_code");
			mCityNameBase=ShareFavors.getInstance().getDecrypt("city_name");
		}
		citiesGridAdapter = new CitiesGridExAdapter(this);//这里设置一个适配器
		setContentView(R.layout.order_act_carrental);
		if (!EventBus.getDefault().isRegistered(this)) {
			// Sticky registration also delivers an already posted sticky event, such as a
			// ResponseCityEvent, to onEventMainThread right away.
			EventBus.getDefault().registerSticky(this);
			
		}
		this.mSelectedCityCode = mCityCodeBase;
	}

	@Override
	protected void initView() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明导航栏
		layout = (LinearLayout) findViewById(R.id.maskhalf);
		aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {//关闭按钮的点击事件
			@Override
			public void onClick(View v) {
				CarRentalActivity.this.finish();
				CarRentalActivity.this
						.overridePendingTransition(0, R.anim.slide_right_out);
			}
		});
		pageView = (ExtViewPager) aQuery.id(R.id.viewPagerAirPort).getView();//自定义一个ViewPager
		// False leaves swiping allowed; checkCityAvailable passes true to lock it when the other
		// service is missing in the chosen city.
		pageView.canNotMove(false);//这个ExtViewPager是否可以滑动
		pageView.setAdapter(new CarRentalFragmentStatePagerAdapter(
				getSupportFragmentManager()));

		pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				((RadioGroup)aQuery.id(R.id.main_tabGroup).getView()).check(((RadioGroup)aQuery.id(R.id.main_tabGroup).getView()).getChildAt(position).getId());//选中与当前页面对应的标签
				activateFragment(position);
			}
			public void onPageScrollStateChanged(int arg0) {				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}			
		});
		pageView.setCurrentItem(0);//代包车或者半时租车,0或者1
		((RadioGroup)aQuery.id(R.id.main_tabGroup).getView())//获取这个id的布局，并且转换成RadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(group.findViewById(checkedId)!=null){							
							// The button tag must parse as a page index, e.g. tag "1" gives page
							// 1, then onPageSelected(1) and activateFragment(1); ResetTime is
							// posted on every tab change.
							pageView.setCurrentItem(Integer.valueOf(group.findViewById(checkedId).getTag().toString()));//获取RadioGroup的一个按钮控件，
							EventBus.getDefault().post(new ResetTime());									
						}
					}					
				});//点击切换点击到页面的Viewpager
		((RadioGroup)aQuery.id(R.id.main_tabGroup).getView()).check(R.id.main_tabDayRent);
		// AQuery finds the handler by this method name at runtime, so renaming OnCitiesShowOrHide
		// silently breaks the title click.
		aQuery.id(R.id.common_text_right).clicked(this, "OnCitiesShowOrHide");
	}
	private void activateFragment(final int position) {
		// The background hop only re-posts to the main thread, so the body runs as a later
		// main-thread message rather than inside the current callback.
		AQUtility.postAsync(new Runnable() {
			@Override
			public void run() {
				AQUtility.post(new Runnable() {
					@Override
					public void run() {
						if(position == 0){
							getCarRentalCity();
						}else{
							getHalfDayRentCity();
						}							
						List<Fragment> frags = CarRentalActivity.this
								.getSupportFragmentManager().getFragments();
						if (frags != null) {
							for (Fragment f : frags) {
								// Matching is by exact class, so a subclass is skipped; each page
								// class must implement OnActivate or the cast below fails.
								if (f == null || f.getClass() != pageFragmentClasses[position]) // position,0或者1,包车和半日时租车
									continue;
								((OnActivate) f).activate(mCityEvent);
								break;
							}
						}
					}
				});
			}
		});
	}

	public void OnCitiesShowOrHide(View v) {
		String str="";
		// The tag carries the currently shown city code; without one the adapter gets an empty
		// code.
		if(v.getTag()!=null){
			str=v.getTag().toString(); 
		}
		popAwindow(aQuery.id(R.id.common_layout_title).getView(),str);//获取选取城市的数据
	}

	private void popAwindow(View view, String cityCode) 
	{
		// The popup is built once and reused, while the adapter, item listener and dismiss
		// listener are attached again on every show.
		if (popupWindow == null) {
			View view1 = View.inflate(this, R.layout.order_pop_cities, null);
			popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,//选择城市的弹入弹出框
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		} 	
		AQuery popQuery=new AQuery(popupWindow.getContentView());
		citiesGridAdapter.setCurrentCityCode(cityCode);//获取选择的城市编码
		popQuery.id(R.id.gridViewCities).adapter(citiesGridAdapter);
		Drawable drawable = getResources().getDrawable(R.mipmap.re_drop);//加载选择城市这个三角形图标
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawable, null);
		popQuery.id(R.id.gridViewCities).itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityCDto city = (CityCDto) citiesGridAdapter.getItem(position);//获取选中的城市
				aQuery.id(R.id.common_text_right).tag(city.getCode());
				aQuery.id(R.id.common_text_right).text(city.getName());
				mSelectedCityCode = city.getCode();//记录选中的城市编码
				// E.g. on page 0, choosing a city missing from halfRentCities disables the
				// half-day tab and locks swiping.
				checkCityAvailable(mSelectedCityCode,pageView.getCurrentItem());//检查该城市是否开通另一种服务
				popupWindow.dismiss();
				// Built after dismiss, so the dismiss listener has already restored the icon and
				// hidden the mask before the event is posted.
				mCityEvent = new CityEvent(city.getCode(), city.getName(), city.getLatitude(), city.getLongitude());
				EventBus.getDefault().post(mCityEvent);
				SharedPreferences mPrefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        		mPrefs.edit().putBoolean("driver_selected", false).apply();
			}
		});
		citiesGridAdapter.notifyDataSetChanged();								
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		backgroundAlpha(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Touches outside do not close the popup, so it closes only through a city pick or other
		// dismissal the window itself handles.
		popupWindow.setOutsideTouchable(false);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						backgroundAlpha(false);
						Drawable drawable = getResources().getDrawable(
								R.mipmap.drop_icon);
						drawable.setBounds(0, 0, drawable
								.getMinimumWidth(), drawable
								.getMinimumHeight());
						aQuery.id(R.id.common_text_right).getTextView()
								.setCompoundDrawables(null, null, drawable,
										null);
					}
				});
		popupWindow.update();
		popupWindow.showAsDropDown(view);
	}
	private void checkCityAvailable(String cityCode,int currentPosition){
		RadioButton dailyRent=(RadioButton)this.findViewById(R.id.main_tabDayRent);
		RadioButton halfRent=(RadioButton)this.findViewById(R.id.main_tabHalfDayRent);
		// Page 0 checks the half-day list and page 1 the day list, judging whether the other tab
		// may be opened for this city.
		if(currentPosition==0){
			// A null or empty list changes nothing, so tabs and swiping keep their previous state.
			if(halfRentCities!=null&&halfRentCities.size()>0){
				if(!halfRentCities.contains(cityCode)){
				    halfRent.setEnabled(false);
				    pageView.canNotMove(true);//禁止滑动
			    }else{
			    	halfRent.setEnabled(true);
			    	// The background resource is set only when enabling; the disable branch leaves
			    	// it as it was.
			    	halfRent.setBackgroundResource(R.drawable.tab_bg_selector);		
			    	pageView.canNotMove(false);//不禁止滑动
			    }
			}			
		}else if(currentPosition==1){
			if(dayRentCities!=null&&dayRentCities.size()>0){	
				if(!dayRentCities.contains(cityCode)){
				    dailyRent.setEnabled(false);
				    pageView.canNotMove(true);
				}else{
				    dailyRent.setEnabled(true);
				    dailyRent.setBackgroundResource(R.drawable.tab_bg_selector);
				    pageView.canNotMove(false);
				}
			}
		}		
	}

	/**
	 * Shows or hides the maskhalf layout behind the popup instead of changing window alpha.
	 */
	public void backgroundAlpha(boolean isShow) {
		if (isShow) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);

		}
	}
	@Override
	protected void initData() {
		// Latitude and longitude are filled only by fillCities, so they may still be null here if
		// no list has been loaded yet.
		mCityEvent = new CityEvent(mCityCodeBase, mCityNameBase, mLatBase, mLonBase);
		AQUtility.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs one second later; the page listener does not fire for the first page, so
				// this gives page 0 its city list and event.
				CarRentalActivity.this.activateFragment(0);
			}
		}, 1000);
		initAvailableCities();
		
	}
	/**
	 * Builds plain code lists once from the stored service object; later picks are checked against
	 * these lists.
	 */
	private void initAvailableCities(){
		ServiceAllDto service = (ServiceAllDto) ShareFavors
				.getInstance().getObjBySharedPreferences("service");
		if(service!=null){			
			List<CityCDto> halfRentCitiesDto=ServiceGlobal.getCitiesByType(service, 7);
			List<CityCDto> dayRentCitiesDto=ServiceGlobal.getCitiesByType(service, 8);
			halfRentCities=new ArrayList<>();
			dayRentCities=new ArrayList<>();
			for(CityCDto city:halfRentCitiesDto){
				halfRentCities.add(city.getCode());
			}
			for(CityCDto city:dayRentCitiesDto){
				dayRentCities.add(city.getCode());
			}
		}
	}
	private void getHalfDayRentCity(){
		ServiceAllDto service = (ServiceAllDto) ShareFavors
		.getInstance().getObjBySharedPreferences("service");
		if(service!=null){
			List<CityCDto> cities=ServiceGlobal.getCitiesByType(service, 7);
			fillCities(cities);
		}
	}
	private void getCarRentalCity(){
		ServiceAllDto service = (ServiceAllDto) ShareFavors
				.getInstance().getObjBySharedPreferences("service");
		if(service!=null){
			List<CityCDto> cities=ServiceGlobal.getCitiesByType(service, 8);
			fillCities(cities);
		}
	}
	/**
	 * Shared by both loaders; after handing the list to the adapter it finds the selected city,
	 * writes its name and code to the title, and records its coordinates, leaving them unchanged
	 * if no code matches.
	 */
	private void fillCities(List<CityCDto> cities){
		citiesGridAdapter.addCities(cities);
		for (CityCDto city : cities) {//城市，时间分配到城市
			if (city.getCode().equals(mSelectedCityCode)) {
				aQuery.id(R.id.common_text_right).text(city.getName());
				aQuery.id(R.id.common_text_right).tag(city.getCode());
				mLatBase=city.getLatitude();
				mLonBase=city.getLongitude();
				break;
			}
		}
	}
	public String getCityCodeBase() {
		return mCityCodeBase;
	}
	public String getCityNameBase(){
		return mCityNameBase;
	}
	public String getLatBase() {
		return mLatBase;
	}
	public String getLonBase(){
		return mLonBase;
	}
	public CitiesGridExAdapter getCitiesGridAdapter() {
		return citiesGridAdapter;
	}

	class CarRentalFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		public CarRentalFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside the class array yield no fragment.
			if (position < 0 || position >= getCount())
				return null;
			// Pages are created by class name, so each page class needs a public no-argument
			// constructor.
			return Fragment.instantiate(aQuery.getContext(),
					CarRentalActivity.this.pageFragmentClasses[position]
							.getName());
		}

		@Override
		public int getCount() {
			return CarRentalActivity.this.pageFragmentClasses.length;
		}

		// 返回POSITION_NONE，数据刷新时重建页面
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}
	
	/**
	 * EventBus calls this by its method name on the main thread; it updates only the title text
	 * and tag, not mSelectedCityCode or mCityEvent.
	 */
	public void onEventMainThread(ResponseCityEvent event){//选择城市之后返回的事件
		aQuery.id(R.id.common_text_right).text(event.getCityName());
		aQuery.id(R.id.common_text_right).tag(event.getCityCode());
	}
}
