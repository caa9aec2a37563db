package com.quavivia.client.order.activities;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;
import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.ICancelableCallbackTarget;
import client.xfzd.com.freamworklibs.map.IGeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.IGeocodeSearchTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientTarget;
import client.xfzd.com.freamworklibs.map.ILocationListenerTarget;
import client.xfzd.com.freamworklibs.map.ILocationSourceTarget;
import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.IMapTarget;
import client.xfzd.com.freamworklibs.map.IMapViewTarget;
import client.xfzd.com.freamworklibs.map.IMarkerOptionsTarget;
import client.xfzd.com.freamworklibs.map.IMarkerTarget;
import client.xfzd.com.freamworklibs.map.IMyLocationStyleTarget;
import client.xfzd.com.freamworklibs.map.IOnCameraChangeListenerTarget;
import client.xfzd.com.freamworklibs.map.IOnGeocodeSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IOnLocationChangedListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.IUiSettingsTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;
import client.xfzd.com.freamworklibs.util.CommonUtil;
import client.xfzd.com.freamworklibs.util.DipUtil;
import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.dto.CarListDto;
import com.quavivia.client.common.beans.CityServiceDto;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.common.view.BaseDialog;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.HorizontalListViewAdapter;
import com.quavivia.client.order.beans.CouponDto;
import com.quavivia.client.order.beans.CouponListDto;
import com.quavivia.client.order.beans.DriverlocDto;
import com.quavivia.client.order.beans.EstimateDto;
import com.quavivia.client.order.beans.EstimateInfoDto;
import com.quavivia.client.order.beans.ExceedDetail;
import com.quavivia.client.order.beans.OrderId;
import com.quavivia.client.order.beans.OrderToken;
import com.quavivia.client.order.beans.Price;
import com.quavivia.client.order.beans.RecommendAddressDto;
import com.quavivia.client.order.beans.ResNearDriversDto;
import com.quavivia.client.order.beans.RulePrice;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.event.PassengerEvent;
import com.quavivia.client.order.event.PrivilegeEvent;
import com.quavivia.client.order.utils.AMapUtil;
import com.quavivia.client.order.utils.Distance;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.NumberValidationUtils;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.order.view.HorizontalListView;
import com.quavivia.client.seting.activities.PoiKeywordSearchActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.event.SwitchEvent;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.utils.JsonUtils;
import com.quavivia.client.utils.SystemUtils;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own location source, location listener, camera listener, geocode listener,
 * click handler and route-distance receiver, so every callback reads and writes the same instance
 * fields on the main thread.
 */
public class PlaceOrderMapActivity extends BaseActivity implements
		ILocationSourceTarget,
		ILocationListenerTarget, View.OnClickListener,
		IOnCameraChangeListenerTarget, IOnGeocodeSearchListenerTarget, AdapterView.OnItemClickListener,
        Distance.OnCalculateRouteSuccess{

	/**
	 * Log tag used by deployminTimeCar.
	 */
	private static final String TAG = "PlaceOrderMapActivity";
	/**
	 * Built once in initMapView; reverse-geocode results for the map centre come back in
	 * onRegeocodeSearched.
	 */
	IGeocodeSearchTarget geocoderSearch;
	private AnimationDrawable animationDrawable;
	/**
	 * True from enterConfirmOrderLayout until returnFillOrderLayout. It makes the nearby-driver
	 * callback draw pickup/drop-off markers instead of car markers, and it lets ServiceEstimate
	 * show its loading dialog.
	 */
	private boolean isConfirmLayout;
	private IMapViewTarget mapView;
	private View v_white;

	private IMapTarget aMap;
	private IUiSettingsTarget mUiSettings;

	HorizontalListView hListView;
	HorizontalListViewAdapter hListViewAdapter;
	private RelativeLayout layout_topview, layout_black;
	private LinearLayout layout_address;

	/**
	 * Map engine key read from ShareFavors in onCreate. Every MapFactory call and the layout
	 * choice depend on it, so it must be set before setContentView and initMapView.
	 */
	private String createType="";

	/**
	 * One optional decimal for yuan amounts. For example, 3.5f prints "3.5", and 3.25f prints
	 * "3.2" under DecimalFormat's default half-even rounding.
	 */
	private final DecimalFormat baseDF = new DecimalFormat("#0.#");
	/**
	 * Moves the camera so both points fit on screen. The four padding arguments are 80dp, 80dp,
	 * one sixth of the screen height and two fifths of it; on a 1920 px tall screen the last two
	 * are 320 and 768 px.
	 */
	private void limitMarker(ILatLngTarget startMarkerPosition,
			ILatLngTarget endMarkerPosition) {

		// Screen height in pixels feeds the two height-based paddings.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		aMap.animateCamera(MapFactory.GenerateCameraUpdateFactory(createType).newLatLngBoundsRect(MapFactory.GenerateLatLngBounds(createType)
				.include(startMarkerPosition, endMarkerPosition),
				DipUtil.dip2px(this, 80), DipUtil.dip2px(this, 80), dm.heightPixels / 6,
				(2 * dm.heightPixels / 5)));
	}

	/**
	 * Bottom panel whose height is animated by the arrow button, firstAnim and the layout
	 * switches.
	 */
	private RelativeLayout layout_other;
	private ImageView progress;

	/**
	 * Pickup and drop-off markers created by deployMarkers. ServiceEstimate later swaps the
	 * drop-off icon in place, and returnFillOrderLayout removes both.
	 */
	private IMarkerTarget getOffMarker;
	private IMarkerTarget getOnMarker;

	/**
	 * Available coupons from getCoupons; the first one is the default when no chosen coupon
	 * matches.
	 */
	private List<CouponDto> listCoupons;
	/**
	 * Overtime and overdistance detail rows copied from the estimate entry of the selected car
	 * level.
	 */
	private List<ExceedDetail> listExceedTimeDetail, listExceedMileageDetail;
	/**
	 * Fare rules for every level, filled once by the rule-price response and searched by getPrice.
	 */
	private List<Price> mListPrice;

	/**
	 * The selected car level and the level list of the service entry loaded in initData.
	 */
	private CarListDto mCarDto;
	private List<CarListDto> mCarList;

	/**
	 * Zoom level used by every recentring call (initMapView, goLocation, goLocationNoAnim).
	 */
	private float zoom = 15.938564f;
	/**
	 * Cleared by the first successful location fix; until then onResume skips its driver refresh
	 * and onLocationChanged recentres.
	 */
	private boolean isFirst = true;
	/**
	 * Limits the recommended-address request to the first successful reverse geocode.
	 */
	private boolean isFirstRecommend = true;
	/**
	 * Map point that nearby drivers are requested for: the camera target after a pan, or a pickup
	 * picked in search. onResume recentres on it.
	 */
	private double mCurrentAnchorLat = 0.0d;
	private double mCurrentAnchorLng = 0.0d;
	/**
	 * CITY_CODE is the city of the device location (or the stored city when opened from the city
	 * list); CURRENT_ANCHOR_CITY_CODE is the city of the map centre. onRegeocodeSearched compares
	 * them to set isMoveOutside.
	 */
	private String CITY_CODE = "";
	private String CURRENT_ANCHOR_CITY_CODE = "";
	private String CITY_NAME = "";
	/**
	 * One-shot switch: when false, the next camera stop skips reverse geocoding so a pickup chosen
	 * elsewhere is not overwritten. The flag is then set back to true.
	 */
	private boolean isGeo = true;
	/**
	 * Addresses and coordinates are kept as strings because the request APIs take strings. An
	 * empty string means "not chosen yet"; ServiceEstimate and enterConfirmOrderLayout need all
	 * six to be non-empty.
	 */
	private String GetOnAddress = "";
	private String GetOffAddress = "";
	/**
	 * Longer pickup description sent nowhere but checked by submitOrder and saved in state; it
	 * falls back to GetOnAddress when empty.
	 */
	private String from_address_desc = "";
	private String GetOnLongitude = "";
	private String GetOnLatitude = "";
	private String GetOffLongitude = "";
	private String GetOffLatitude = "";
	/**
	 * Passenger details come from the user-info response, restored state or PassengerEvent;
	 * submitOrder needs the area and the phone to be non-empty.
	 */
	private String PassengerArea = "";
	private String PassengerPhone = "";
	private String PassengerName = "";
	private String pay_group_name;
	/**
	 * Device position from the last successful fix. The reset button recentres on it, and it is
	 * sent with the order.
	 */
	private Double TakeLongitude = 0.0d;
	private Double TakeLatitude = 0.0d;
	/**
	 * "1" is treated as the personal-account method: coupons are fetched and DeptId is "0". Any
	 * other value shows the company account label and drops the coupon.
	 */
	private String PayMethod = "1";
	private String RuleId = "";
	private String CouponCode = "";
	/**
	 * Payment group id: "0" for the personal method, otherwise the group chosen in AccountEvent or
	 * found by getPayGroupName.
	 */
	private String DeptId = "0";
	/**
	 * isChoosingCarType is true while the car-type strip covers the address rows. isChanging is
	 * true while a height animation runs and blocks new toggles until performAnimate's end
	 * listener clears it.
	 */
	private boolean isChoosingCarType;
	private boolean isChanging;
	/**
	 * Whether the bottom panel is collapsed; the arrow button mirrors it into the UI_STATE
	 * preference.
	 */
	private boolean isHide = true;
	/**
	 * Set false when the rider picks "no coupon" through PrivilegeEvent, and true again on a
	 * coupon pick or a switch to the personal method.
	 */
	private boolean use_privilege = true;
	/**
	 * True once a destination is set. ServiceEstimate returns at once while it is false, and
	 * deployCars only shows the base price while it is false.
	 */
	private boolean isChooseGetoffAdd;
	private String service_id = "";
	/**
	 * nightFee is in yuan (ServiceEstimate divides the server cents by 100). estimateAmount and
	 * discountedAmount stay in cents.
	 */
	private float nightFee = 0f;
	private float estimateAmount = 0f;
	private float discountedAmount = 0f;
	private int from_address_accurate = 1; // 设置默认起始地精确地址，防止获取不到精确地址 = > 1是精确
	private int to_address_accurate = -1; // 目的地地址精确度，1是精确
	private String level_id = "";
	/**
	 * Gate for the submit button: set true by a successful nearby-driver response, false by a
	 * driver-request failure or a failed reverse geocode.
	 */
	private boolean isCanSubmit;
	/**
	 * True when the map centre lies in another city than the device. It stops driver requests,
	 * marker work and order submission.
	 */
	private boolean isMoveOutside;
	/**
	 * Whether the traffic layer is on; toggled by btn_tra.
	 */
	private boolean isTra;
	/**
	 * Coupon code picked on the coupon screen. getCoupons looks for it among the available
	 * coupons.
	 */
	private String coupon_id = "";
	/**
	 * Raw estimate values kept as strings so they can be passed unchanged to the order request.
	 */
	private String estimate_amount = "";
	private String estimate_mileage = "";
	private String estimate_time = "";

	/**
	 * City code used for the service lookup and passed on to the in-progress screen.
	 */
	private String city_code;

	/**
	 * notFirstCreate turns true at the first onPause, so later resumes recentre the map.
	 * isCouponCanUse records whether the chosen coupon_id is in the available list.
	 */
	private boolean notFirstCreate, isCouponCanUse;
	/**
	 * baseLevelIndex stays -1 unless deployminTimeCar finds a driver of the selected level; -1
	 * selects the "no car" marker layouts.
	 */
	private int levelIndex = -1, baseLevelIndex = -1; // 当前车型Index
	private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
			Locale.getDefault());
	/**
	 * Holds the creation bundle until initView hands it to the map view, which then clears it.
	 */
	private Bundle savedInstanceStateTemp;
	/**
	 * Car markers for nearby drivers; each driver refresh removes and clears them before drawing
	 * new ones.
	 */
	List<IMarkerTarget> markerList =new ArrayList<IMarkerTarget>();
	private Dlogin mUserInfoDto;

	/**
	 * mListener is set by activate and receives each good fix so the map draws its location dot;
	 * it is null after deactivate, and onLocationChanged then ignores fixes.
	 */
	private IOnLocationChangedListenerTarget mListener;
	private ILocationClientTarget mlocationClient;// 适配接口
	/**
	 * Fare-detail dialog, created on first use by popAwindow and reused afterwards.
	 */
	private BaseDialog amountInfoDialog;
	private String couponName = "";
	/**
	 * Whole minutes to the nearest driver of the selected level; ServiceEstimate adds it to the
	 * trip time for the drop-off arrival clock.
	 */
	private String shortestNearTime = "";

	/**
	 * Last fraction reached by performAnimate (a) and firstAnim (b); their end listeners only act
	 * when the fraction reached 1.
	 */
	float fraction_a;
	float fraction_b;

	/**
	 * Reads createType and the THAW flag before setContentView, because the layout and the later
	 * map setup both depend on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map view is created later in initView, so the bundle is kept until then.
		savedInstanceStateTemp = savedInstanceState;
		createType = ShareFavors.getInstance().get("CTREATE_TYPE");
		// Launching with THAW=true makes initData, getOrderUser and getPay_method restore from
		// GlobalConstants.mIceSavedInstanceState when that bundle exists.
		isReduction = getIntent().hasExtra("THAW") ? getIntent().getBooleanExtra("THAW", false) : false;
		setContentView(getContentLayoutResId());
		// The guard avoids a second registration; the onEventMainThread methods below receive
		// address, coupon, passenger and account events.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	/**
	 * One specific createType value selects a separate map layout; every other value, including an
	 * empty one, uses order_act_map.
	 */
	private int getContentLayoutResId() {
		int resId = R.layout.order_act_map;
		if("TENCENT".equals(createType)){
			resId = R.layout.order_act_tencent_map;
		}
		return resId;

	}
	/**
	 * Must run after setContentView because it looks up views. It wires clicks, applies the saved
	 * panel state and then creates the map.
	 */
	@Override
	protected void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		aQuery.id(R.id.common_text_title).text(R.string.one_key_car).textColor(Color.BLACK);
		// AQuery clicked(this, "onClick") dispatches to onClick below by method name. The views
		// further down use NoDoubleClicker instead.
		aQuery.find(R.id.common_btn_exit).clicked(this, "onClick");
		aQuery.find(R.id.layout_getoffadd).clicked(this, "onClick");
		aQuery.find(R.id.layout_getonadd).clicked(this, "onClick");
		aQuery.find(R.id.iv_cartype).clicked(this, "onClick");
		aQuery.find(R.id.btn_tra).clicked(this, "onClick");
		aQuery.find(R.id.layout_black).clicked(this, "onClick");
		aQuery.find(R.id.btn_reset).clicked(this, "onClick");
		aQuery.find(R.id.btn_arrow).clicked(this, "onClick");
		aQuery.find(R.id.tv_coupon_limit).clicked(this, "onClick");
		aQuery.find(R.id.layout_recommendde_address).clicked(this, "onClick");
		aQuery.find(R.id.close_recommendde_address).clicked(this, "onClick");
		aQuery.find(R.id.layout_coupon).clicked(
				new NoDoubleClicker());
		aQuery.find(R.id.tv_username).clicked(
				new NoDoubleClicker());
		aQuery.find(R.id.tv_account).clicked(new NoDoubleClicker());
		aQuery.find(R.id.submit).clicked(new NoDoubleClicker());
		aQuery.find(R.id.layout_center_marker_tip).clicked(
				new NoDoubleClicker());
		aQuery.find(R.id.layout_amount).clicked(this, "onClick");
		layout_address = (LinearLayout) findViewById(R.id.layout_address);
		layout_topview = (RelativeLayout) findViewById(R.id.layout_topview);
		layout_black = (RelativeLayout) findViewById(R.id.layout_black);
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		layout_other = (RelativeLayout) findViewById(R.id.layout_other);
		progress = (ImageView) findViewById(R.id.progress);

		// The fare-detail row stays disabled until enterConfirmOrderLayout enables it.
		aQuery.find(R.id.layout_amount).enabled(false);
		aQuery.find(R.id.layout_topview).visible();
		aQuery.find(R.id.layout_bottom).gone();

		v_white = findViewById(R.id.v_white);
		hListView.setOnItemClickListener(this);

		// Shows the last stored location address until the first reverse geocode replaces it.
		if (!TextUtils.isEmpty(ShareFavors.getInstance().getDecrypt("location_address")))
			aQuery.id(R.id.tv_getonadd).text(ShareFavors.getInstance().getDecrypt("location_address"));

		// UI_STATE "1", written by the arrow button, restores an expanded 137dp panel. Any other
		// value starts collapsed with line1 hidden.
		if(ShareFavors.getInstance().get("UI_STATE").equals("1")){
			isHide = false;
			mOtherHeight = 137;
			aQuery.id(R.id.line2).gone();
			aQuery.id(R.id.carLevelList).gone();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout_other.getLayoutParams();
			params.height = PlaceOrderMapActivity.dip2px(this,mOtherHeight);
			layout_other.setLayoutParams(params);
			aQuery.find(R.id.btn_arrow).image(R.mipmap.btn_map_close);
		}else {
			isHide = true;
			aQuery.find(R.id.line1).visibility(View.GONE);

			aQuery.id(R.id.line2).gone();
			aQuery.id(R.id.carLevelList).gone();
		}

		// Runs after the view setup because initMapView hides btn_reset and consumes the kept
		// bundle.
		initMapView(savedInstanceStateTemp);
	}

	/**
	 * Resolves city and service, then loads the fare rules. The car level, restore logic, user
	 * info and payment method all run inside the rule-price success callback, because they need
	 * mListPrice and mCarList.
	 */
	@Override
	protected void initData() {
		// An intent extra overrides the stored city code; the same holds for the city name below.
		if(getIntent().hasExtra("city_code")){
			city_code = getIntent().getStringExtra("city_code");
		}
		else{
			city_code = ShareFavors.getInstance().getDecrypt("city_code");
		}

		if(getIntent().hasExtra("city_name")){
			CITY_NAME = getIntent().getStringExtra("city_name");
		}
		else{
			CITY_NAME = ShareFavors.getInstance().getDecrypt("city_name");
		}

		// The current time is sent with the rule request so the server can answer with the rules
		// in force now.
		final SimpleDateFormat simleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String regetTime = simleDateFormat.format(new Date());

		listExceedTimeDetail = new ArrayList<ExceedDetail>();
		listExceedMileageDetail = new ArrayList<ExceedDetail>();
		mListPrice = new ArrayList<Price>();
		// Picks the service entry of type 5 for city_code from the cached service list; its id and
		// car list drive every later request.
		CityServiceDto serviceDto = ServiceGlobal.getServiceByType((ServiceAllDto) ShareFavors
				.getInstance().getObjBySharedPreferences("service"), 5,
				city_code);
		service_id = serviceDto.getId();
		mCarList = serviceDto.getCar_list();

		// 获取计费规则
		AAClientProtocol.rulePrice(aQuery, RulePrice.class, service_id,
				regetTime, new HttpCallBack<RulePrice>() {

					// Fills mListPrice first, since initOriginalPrice and getPrice search it, then
					// selects the car level.
					@Override
					public void onSuccess(RulePrice data) {
						mListPrice.addAll(data.getList());
						if (mCarList != null && mCarList.size() > 0) {
							if (isReduction && GlobalConstants.mIceSavedInstanceState != null) {
								levelIndex = GlobalConstants.mIceSavedInstanceState.getInt("levelIndex");
								// A saved index past the list end falls back to 0; for example,
								// saved 5 with three cars gives 0.
								if (levelIndex > mCarList.size() - 1) {
									levelIndex = 0;
								}
								mCarDto = mCarList.get(levelIndex);
								RuleId = mCarList.get(levelIndex).getRule_id();
								level_id = mCarList.get(levelIndex).getLevel_id()
										+ "";
								initOriginalPrice();
								GetOffAddress = GlobalConstants.mIceSavedInstanceState
										.getString("GetOffAddress");
								GetOffLongitude = GlobalConstants.mIceSavedInstanceState
										.getString("GetOffLongitude");
								GetOffLatitude = GlobalConstants.mIceSavedInstanceState
										.getString("GetOffLatitude");
								to_address_accurate = GlobalConstants.mIceSavedInstanceState
										.getInt("to_address_accurate");

								GetOnLatitude = GlobalConstants.mIceSavedInstanceState
										.getString("GetOnLatitude");
								GetOnLongitude = GlobalConstants.mIceSavedInstanceState
										.getString("GetOnLongitude");

								GetOnAddress = GlobalConstants.mIceSavedInstanceState
										.getString("GetOnAddress");
								from_address_desc = GlobalConstants.mIceSavedInstanceState
										.getString("from_address_desc");

								from_address_accurate = GlobalConstants.mIceSavedInstanceState
										.getInt("from_address_accurate");
								// The pickup description falls back to the address title when the
								// saved one is empty.
								if(TextUtils.isEmpty(from_address_desc)){
									from_address_desc = GetOnAddress;
								}

								aQuery.find(R.id.tv_getonadd).text(GetOnAddress);

								TakeLatitude = AMapUtil.getDouble(GlobalConstants.mIceSavedInstanceState
										.getString("TakeLatitude"));

								TakeLongitude = AMapUtil.getDouble(GlobalConstants.mIceSavedInstanceState
										.getString("TakeLongitude"));

								needMile = GlobalConstants.mIceSavedInstanceState
										.getString("needMile");

								needTime = GlobalConstants.mIceSavedInstanceState
										.getString("needTime");

								CITY_CODE = GlobalConstants.mIceSavedInstanceState
										.getString("CITY_CODE");
								// A restored destination sends the screen straight into the
								// confirm layout with drivers and an estimate. Otherwise the map
								// recentres on the saved pickup.
								if (!GetOffAddress.equals("")
										&& !GetOffLongitude.equals("")
										&& !GetOffLatitude.equals("")) {

									isChooseGetoffAdd = true;
									aQuery.find(R.id.tv_getoffadd).text(GetOffAddress)
											.textColorId(R.color.text_black);
									enterConfirmOrderLayout();
									// 获取经过配置的附近车辆信息
									getNearByDiverList(true);
									ServiceEstimate();
								} else {
									aMap.setMyLocation(
											AMapUtil.getDouble(GetOnLatitude),
											AMapUtil.getDouble(GetOnLongitude));
									goLocation(
											AMapUtil.getDouble(GetOnLatitude),
											AMapUtil.getDouble(GetOnLongitude));
								}

							} else {
								// Default level is the first car. A stored GCARLEVELID overrides
								// it, and if several entries match, the last one wins.
								String levelId = ShareFavors.getInstance().get("GCARLEVELID");
								level_id = mCarList.get(0).getLevel_id() + "";
								mCarDto = mCarList.get(0);
								RuleId = mCarList.get(0).getRule_id();
								levelIndex = 0;
								if (!TextUtils.isEmpty(levelId)) {
									for (int i = 0; i < mCarList.size(); i++) {
										CarListDto carDto = mCarList.get(i);
										if (levelId.equals(carDto.getLevel_id() + "")) {
											RuleId = carDto.getRule_id();
											mCarDto = carDto;
											level_id = carDto.getLevel_id() + "";
											levelIndex = i;
										}
									}
								}
								initOriginalPrice();
							}

							// Level ids 1–6 map to their car icons; other ids keep the current
							// image.
							switch (mCarDto.getLevel_id()) {
								case 1:
									aQuery.find(R.id.iv_cartype).image(
											R.mipmap.car_type_1);
									break;
								case 2:
									aQuery.find(R.id.iv_cartype).image(
											R.mipmap.car_type_2);
									break;
								case 3:
									aQuery.find(R.id.iv_cartype).image(
											R.mipmap.car_type_3);
									break;
								case 4:
									aQuery.find(R.id.iv_cartype).image(
											R.mipmap.car_type_4);
									break;
								case 5:
									aQuery.find(R.id.iv_cartype).image(
											R.mipmap.car_type_5);
									break;
								case 6:
									aQuery.find(R.id.iv_cartype).image(
											R.mipmap.car_type_6);
									break;

								default:
									break;
							}
						}
						// 获取车辆信息
						hListViewAdapter = new HorizontalListViewAdapter(
								PlaceOrderMapActivity.this, mCarList);

						hListViewAdapter.setSelectIndex(levelIndex);
						hListView.setAdapter(hListViewAdapter);
						// Strip width is 48dp per car and height 28dp; four cars give 192dp.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								dip2px(PlaceOrderMapActivity.this, mCarList.size() * 48),
								dip2px(PlaceOrderMapActivity.this, 28));
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						hListView.setLayoutParams(params);
						hListView.requestLayout();

						// 获取用户默认信息
						getOrderUser();
						// 获取支付类型
						getPay_method();

						if (mCarDto != null) {
							Price price= getPrice(mCarDto.getLevel_id()+"");
							// free_distance is in metres and is cut to whole kilometres by integer
							// division; "3500" shows 3.
							int distance = AMapUtil.getInt(price.getFree_distance())/1000;

							// Once a night fee is known, the rule text shows it instead of the
							// free distance.
							if (nightFee > 0) {
								aQuery.id(R.id.tv_pricerule).text("含"+price.getFree_time_length()+"分钟、"+baseDF.format(nightFee)+"元夜间费");
							}else {
								aQuery.id(R.id.tv_pricerule).text("含"+price.getFree_time_length()+"分钟、"+distance+"公里").visible();
							}
						}
					}

					@Override
					public void onSuccess(List<RulePrice> data) {
					}

					@Override
					public void netExcept(String msg, int code) {

					}

					@Override
					public void taskExcept(String msg, int code) {

					}

					@Override
					public void netStatus(boolean showDraw, boolean true1) {

					}

				});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Creates the map view, configures the map once, sets up geocoding and either centres on a
	 * city picked from the list or turns on device location.
	 */
	public void initMapView(Bundle savedInstanceState) {
		mapView = MapFactory.getIMapViewTargetById(this, createType, R.id.map);
		// Forwards the lifecycle create call, then drops the kept bundle so it is not reused.
		mapView.onCreate(savedInstanceState);
		savedInstanceStateTemp = null;

		// Rotate and tilt are off, and pinch zoom scales around the map centre so the pickup point
		// under the centre pin stays put; camera changes feed onCameraChange/onCameraChangeFinish.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setRotateGesturesEnabled(false);
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setGestureScaleByMapCenter(true);
			aMap.setOnCameraChangeListener(this);
		}



		if (geocoderSearch == null) {
			geocoderSearch = MapFactory.GenerateGeocodeSearch(this, createType);
			MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors
					.getInstance()
					.getObjBySharedPreferences("MAP_ENGING_DTO");
			// A missing engine config falls back to a default MapEngineDto so the geocoder still
			// receives a mapping.
			if(mapEngineDto==null){
				mapEngineDto = new MapEngineDto();
			}
			geocoderSearch.get(this).get(mapEngineDto.getMap_mapping());
			geocoderSearch.setOnGeocodeSearchListener(this);
		}
		mUiSettings.setZoomControlsEnabled(false);
		// Instant (duration 0) move to the factory's default position at the standard zoom, before
		// any fix arrives.
		aMap.animateCamera(
				MapFactory.GenerateCameraUpdateFactory(createType).newLatLngZoom(
						MapFactory.GenerateLatLng(createType),
						zoom), 0, null);
		// When opened from the city list, the map centres on the stored lat/lng, takes the stored
		// city code and never enables the location source, so no fix updates these values.
		if (ShareFavors.getInstance().get("service_from_city_list")
				.equals("service_from_city_list")) {
			aQuery.find(R.id.btn_reset).visibility(View.GONE);
			goLocationNoAnim(
					Double.valueOf(ShareFavors.getInstance().get("lat")),
					Double.valueOf(ShareFavors.getInstance().get("lng")));
			CITY_CODE = ShareFavors.getInstance().getDecrypt("city_code");
		} else {
			setUpMap();
		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Styles the location dot with a custom icon, a transparent fill and zero stroke width. It
		// then registers this activity as the map's location source and turns my-location on, with
		// the built-in location button hidden.
		IMyLocationStyleTarget myLocationStyle;
		myLocationStyle = MapFactory.GenerateMyLocationStyle(createType);
		myLocationStyle.myLocationIcon(MapFactory.GenerateBitmapDescriptorFactory(createType)
				.fromResource(R.mipmap.setting_location_marker));
		myLocationStyle.strokeColor(R.color.white);
		myLocationStyle.radiusFillColor(Color.argb(0, 255, 255, 255));
		myLocationStyle.strokeWidth(0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		// Forwards resume to the map view. With a destination or the confirm layout active, it
		// only removes car markers. Otherwise it refreshes drivers for all levels (level_id
		// emptied) and recentres after a pause.
		super.onResume();
		mapView.onResume();
		if (isChooseGetoffAdd || isConfirmLayout) {
			removeMarkers();
		} else {
			// Skipped before the first fix and while the centre is outside the city, matching the
			// guards in getNearByDiverList.
			if (!isFirst && !isMoveOutside) {
				level_id = "";
				getNearByDiverList(true);
			}
			if (notFirstCreate) {
				// Recentring is posted 300 ms later and uses the last anchor, not the device
				// position.
				AQUtility.postDelayed(new Runnable() {
					@Override
					public void run() {
						aMap.setMyLocationEnabled(true);

						aMap.setMyLocation(mCurrentAnchorLat,
								mCurrentAnchorLng);
						goLocation(mCurrentAnchorLat, mCurrentAnchorLng);
					}
				}, 300);
			}
			if (notFirstCreate) {
				AQUtility.postDelayed(new Runnable() {
					@Override
					public void run() {
						aMap.setMyLocationEnabled(true);

						aMap.setMyLocation(mCurrentAnchorLat,
								mCurrentAnchorLng);
						goLocation(mCurrentAnchorLat, mCurrentAnchorLng);
					}
				}, 300);
			}
			SharedPreferences share = ShareFavors.share;
			share.getBoolean("isFirstRun", true);
			// isFirstRun defaults to true; writing false before firstAnim plays the panel intro
			// only until the preference is cleared.
			boolean isFirstRun = share.getBoolean("isFirstRun", true);
			SharedPreferences.Editor editor = share.edit();
			if (isFirstRun) {
				editor.putBoolean("isFirstRun", false).apply();
				firstAnim();
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		// Marks that the activity has been paused, which makes later resumes recentre the map.
		super.onPause();
		mapView.onPause();
		isPause = true;
		notFirstCreate = true;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The map view stores its own state into the same bundle.
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// The map view is destroyed before super. The current order fields are then saved globally
		// so a THAW launch can restore them, and location updates stop.
		if (mapView != null) {
			mapView.onDestroy();
		}

		super.onDestroy();
		GlobalConstants.mIceSavedInstanceState = getSaveState();

		deactivate();
	}

	/**
	 * Ignores fixes while no map listener is set or when the error code is non-zero. A good fix
	 * updates the city, the device position and, on the first fix only, the camera.
	 */
	@Override
	public void onLocationChanged(ILocationTarget location) {
		if (mListener != null && location != null) {
			if (location.getErrorCode() == 0) {
				mListener.onLocationChanged(location);// 显示系统小蓝点
				CITY_CODE = location.getCityCode();
				CITY_NAME = location.getCity();
				TakeLatitude = location.getLatitude();
				TakeLongitude = location.getLongitude();
				if (isFirst) {// 第一次初始化进入
					isFirst = false;
					// When restoring, initData already placed the camera, so the first fix neither
					// recentres nor posts SwitchEvent with the located city code.
					if (!isReduction || GlobalConstants.mIceSavedInstanceState == null) {
						goLocation(location.getLatitude(),
								location.getLongitude());// 第一次跳转到当前城市，之后都会去跳转到定位点
						EventBus.getDefault().post(
								new SwitchEvent(location.getCityCode()));
					}
				}

			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(IOnLocationChangedListenerTarget listener) {
		// Creates, configures and starts the location client only when none exists. Repeated
		// activation only replaces the listener.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = MapFactory.GenerateLocationClient(this, createType);
			MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors
					.getInstance()
					.getObjBySharedPreferences("MAP_ENGING_DTO");
			mlocationClient.get(this).get(mapEngineDto.getMap_mapping());
			ILocationClientOptionTarget mLocationOption = MapFactory.GenerateLocationClientOption(createType);
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode();
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clears the listener first so late fixes are dropped in onLocationChanged, then stops and
		// destroys the client; a later activate builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * Panel heights in dp: 137/60 in the fill layout, 197/120 in the confirm layout. mMinheight is
	 * the amount the arrow button grows or shrinks layout_other.
	 */
	private int mOtherHeight = 137;
	private int mMinheight = 60;
	boolean isPause = false;
	/**
	 * Trip distance in km and duration in minutes from the last estimate. They are saved and
	 * restored with the state and cleared by returnFillOrderLayout.
	 */
	private String needMile, needTime;

	/**
	 * Handles the views wired with clicked(this, "onClick") in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The car-type icon and the dark overlay toggle the car strip. Each open or close
			// fades views, slides the white bar and changes the top view height by 18dp.
			// isChanging blocks a second toggle until performAnimate finishes.
			case R.id.iv_cartype:
			case R.id.layout_black:
				if (!isChanging)
					if (isChoosingCarType) {
						isChanging = true;
						isChoosingCarType = false;
						aQuery.find(R.id.layout_address).visibility(View.VISIBLE);
						viewFadeIn(layout_address);
						horizontalRun(v_white,1);
						viewFadeOut(layout_black);
						performAnimate(layout_topview,
								layout_topview.getHeight(),
								layout_topview.getHeight()
										+ dip2px(PlaceOrderMapActivity.this, 18));
						aQuery.find(R.id.layout_black).visibility(View.GONE);

					} else {
						isChoosingCarType = true;
						isChanging = true;
						viewFadeOut(layout_address);
						horizontalRun(v_white,0);
						viewFadeIn(layout_black);
						aQuery.find(R.id.layout_black).visibility(View.VISIBLE);
						aQuery.find(R.id.layout_address).visibility(View.INVISIBLE);
						performAnimate(layout_topview,
								layout_topview.getHeight(),
								layout_topview.getHeight()
										- dip2px(PlaceOrderMapActivity.this, 18));
					}
				break;
			// Takes the recommended address as the destination, estimates and switches to the
			// confirm layout. The card is then hidden and its data dropped, so a second tap cannot
			// reuse it.
			case R.id.layout_recommendde_address:
				isChooseGetoffAdd = true;
				GetOffLongitude = recommendAddressDto.getLongitude();
				GetOffLatitude = recommendAddressDto.getLatitude();
				GetOffAddress = recommendAddressDto.getAddress_name();
				to_address_accurate = recommendAddressDto.getAddress_accurate();
				aQuery.id(R.id.tv_getoffadd).text(GetOffAddress).textColorId(R.color.text_black);
				ServiceEstimate();
				removeMarkers();
				enterConfirmOrderLayout();
				aQuery.id(R.id.layout_recommendde_address).invisible();
				recommendAddressDto = null;
				break;
			case R.id.close_recommendde_address:
				aQuery.id(R.id.layout_recommendde_address).invisible();
				recommendAddressDto = null;
				break;
			case R.id.btn_tra:
				if (isTra) {
					aQuery.find(R.id.btn_tra).image(R.mipmap.traffic_2_icon);
					aMap.setTrafficEnabled(false);
					isTra = false;
				} else {
					aQuery.find(R.id.btn_tra).image(R.mipmap.traffic_1_icon);
					aMap.setTrafficEnabled(true);
					isTra = true;
				}
				break;
			// Recentres on the device position from the last fix, not on the current pickup.
			case R.id.btn_reset:
				aMap.setMyLocationEnabled(true);

				aMap.setMyLocation(TakeLatitude, TakeLongitude);

				goLocation(TakeLatitude, TakeLongitude);
				break;
			// Grows or shrinks the bottom panel by mMinheight dp, e.g. 60dp at density 2 is 120
			// px. The state is saved as UI_STATE so initView restores it next launch.
			case R.id.btn_arrow:

				if (!isChanging) {
					if (isHide) {
						aQuery.find(R.id.btn_arrow).image(R.mipmap.btn_map_close);
						isHide = false;

						performAnimate(layout_other,
								layout_other.getHeight(),
								layout_other.getHeight()
										+ dip2px(PlaceOrderMapActivity.this, mMinheight));

						ShareFavors.getInstance().put("UI_STATE","1");
						aQuery.find(R.id.line1).visibility(View.VISIBLE);

					} else {
						aQuery.find(R.id.btn_arrow).image(R.mipmap.btn_map_open);
						isHide = true;
						performAnimate(layout_other,
								layout_other.getHeight(),
								layout_other.getHeight()
										- dip2px(PlaceOrderMapActivity.this, mMinheight));
						ShareFavors.getInstance().put("UI_STATE","0");
					}
				}
				break;
			case R.id.common_btn_exit:
				performCommonBack();
				break;

			// Address search needs a known city and is blocked while the car strip is open. Tags
			// 1006 (pickup) and 1007 (destination) come back in AddressEvent.
			case R.id.layout_getonadd:
				if (!"".equals(CITY_CODE) && !isChoosingCarType) {
					Intent intent = new Intent(PlaceOrderMapActivity.this,
							PoiKeywordSearchActivity.class);
					intent.putExtra("ACT_TAG", 1006);
					intent.putExtra("CITY_CODE", CITY_CODE);
					intent.putExtra("CITY_NAME", CITY_NAME);
					startActivity(intent);
				}
				break;
			case R.id.layout_getoffadd:
				if (!"".equals(CITY_CODE) && !isChoosingCarType) {
					Intent intent2 = new Intent(PlaceOrderMapActivity.this,
							PoiKeywordSearchActivity.class);
					intent2.putExtra("ACT_TAG", 1007);
					intent2.putExtra("CITY_CODE", CITY_CODE);
					intent2.putExtra("CITY_NAME", CITY_NAME);
					startActivity(intent2);
				}
				break;
			// Builds the key/value map read by popAwindow: trip line with km and minutes, starting
			// price, night fee, free distance and free time.
			case R.id.layout_amount:
				HashMap<String, String> itemMaps = new HashMap<String, String>();
				if(!TextUtils.isEmpty(needMile) && !TextUtils.isEmpty(needTime)){
					itemMaps.put("distance_duration",aQuery.getContext().getString(R.string.bencixingcheng)
											+ "<font color=\"#1577cc\">" + needMile
											+ aQuery.getContext().getString(R.string.mails)
											+ "</font>"
											+ aQuery.getContext().getString(R.string.yongshi)
											+ "<font color=\"#1577cc\">" + needTime
											+ aQuery.getContext().getString(R.string.minutes)
											+ "</font>");
				}
				if (mCarDto != null) {
					Price currentPrice = getPrice(mCarDto.getLevel_id()+"");
					String perKilometer = SystemUtils
							.formatIntToDouble(AMapUtil.getInt(currentPrice
									.getBase_price())) + "";
					// Free distance in metres is cut to whole km; "2000" gives 2.
					int distance = AMapUtil.getInt(currentPrice.getFree_distance()) / 1000;
					aQuery.id(R.id.tv_pricerule).text("含"+currentPrice.getFree_time_length()+"分钟、"+distance+"公里").visible();
					itemMaps.put("price_first_step", perKilometer + "元");
					if (nightFee > 0) {
						itemMaps.put("night_fee", baseDF.format(nightFee)+ "元");
					}
					itemMaps.put("free_distance", "" + distance);
					itemMaps.put(
							"free_time",
							""
									+ currentPrice.getFree_time_length());
				}
				popAwindow(itemMaps);
				break;

			case R.id.tv_coupon_limit:
				showCouponLimitDialog();
				break;

			default:
				break;
		}
	}

	/**
	 * Selecting a car in the strip goes through onItemChanged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		onItemChanged(position);
	}

	/**
	 * Makes the tapped level current. The driver refresh is started with false, so its callback
	 * does not call deployCars again; deployCars runs here directly.
	 */
	private void onItemChanged(int position) {
		baseLevelIndex = -1;
		RuleId = mCarList.get(position).getRule_id();
		mCarDto = mCarList.get(position);
		level_id = mCarList.get(position).getLevel_id() + "";
		getselectCarByDiverList(false);// 获取一次车辆状态
		deployCars(position);
	}

	/**
	 * Thin pass-through to getNearByDiverList; the flag decides whether the callback re-runs
	 * deployCars.
	 */
	private void getselectCarByDiverList(boolean isGetOnchange) {
		getNearByDiverList(isGetOnchange);
	}

	/**
	 * Linear search by level id; returns null when mListPrice is null or no entry matches.
	 */
	private Price getPrice(String level_id) {
		if (mListPrice != null) {
			for (int i = 0; i < mListPrice.size(); i++) {
				if (mListPrice.get(i).getLevel_id()
						.equals(level_id)) {
					return mListPrice.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Applies a car-level choice to the UI: adapter selection, base price while no destination is
	 * set, coupon or estimate reload, rule text, icon, and closing the car strip if open.
	 */
	private synchronized void  deployCars(int finalI) {

		float base_price = AMapUtil.getFloat(mCarDto.getBase_price());
		if(hListViewAdapter!=null) {
			hListViewAdapter.setSelectIndex(finalI);
		}
		// Without a destination only the level's base price (plus any night fee) is shown. With
		// one, ServiceEstimate writes the price instead.
		if (!isChooseGetoffAdd) {
			if(nightFee > 0){
				base_price += nightFee;
			}
			if(NumberValidationUtils.isDecimal(String.valueOf(base_price))){
				aQuery.id(R.id.tv_original_price).textColorId(R.color.blue_1577cc)
						.text("\u00a5"+NumberValidationUtils.formatPrice(base_price));
			}else{
				aQuery.id(R.id.tv_original_price).textColorId(R.color.blue_1577cc)
						.text("\u00a5"+(int)base_price);
			}
		}

		// The personal method reloads coupons, which ends in ServiceEstimate. Method "3" estimates
		// directly, and other methods do neither here.
		if (PayMethod.equals("1")) {
			getCoupons(RuleId);
		} else if (PayMethod.equals("3")) {
			ServiceEstimate();
		}
		if (mCarDto != null) {
			Price currentPrice = getPrice(mCarDto.getLevel_id()+"");

			if (nightFee > 0) {
				aQuery.id(R.id.tv_pricerule).text("含"+currentPrice.getFree_time_length()+"分钟、"+baseDF.format(nightFee)+"元夜间费");
			}else {
                // Metres to whole km, as in initData.
                int distance = AMapUtil.getInt(currentPrice.getFree_distance()) / 1000;
				aQuery.id(R.id.tv_pricerule).text("含"+currentPrice.getFree_time_length()+"分钟、"+distance+"公里").visible();
			}
		}
		if(hListViewAdapter!=null) {
			hListViewAdapter.notifyDataSetChanged();
		}
		switch (mCarList.get(finalI).getLevel_id()) {
			case 1:
				aQuery.find(R.id.iv_cartype).image(R.mipmap.car_type_1);
				break;
			case 2:
				aQuery.find(R.id.iv_cartype).image(R.mipmap.car_type_2);
				break;
			case 3:
				aQuery.find(R.id.iv_cartype).image(R.mipmap.car_type_3);
				break;
			case 4:
				aQuery.find(R.id.iv_cartype).image(R.mipmap.car_type_4);
				break;
			case 5:
				aQuery.find(R.id.iv_cartype).image(R.mipmap.car_type_5);
				break;
			case 6:
				aQuery.find(R.id.iv_cartype).image(R.mipmap.car_type_6);
				break;

			default:
				break;
		}

		// Closes the car strip after a pick, unless an animation is still running.
		if (!isChanging) {
			if (isChoosingCarType) {
				isChanging = true;
				isChoosingCarType = false;
				aQuery.find(R.id.layout_address).visibility(View.VISIBLE);
				viewFadeIn(layout_address);
				horizontalRun(v_white,1);
				viewFadeOut(layout_black);
				performAnimate(
						layout_topview,
						layout_topview.getHeight(),
						layout_topview.getHeight()
								+ dip2px(PlaceOrderMapActivity.this,
								18));
				aQuery.find(R.id.layout_black)
						.visibility(View.GONE);

			}
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key uses the same path as the exit button: leave the confirm layout, or finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			performCommonBack();
		}
		return false;
	}

	/**
	 * Results from the address search screen. Type 1006 sets the pickup and 1007 the destination;
	 * both then estimate and try to enter the confirm layout.
	 */
	public void onEventMainThread(AddressEvent event) {
		if (event.getType() == 1006) {
			// Set false so the camera move started by goLocation does not reverse-geocode over the
			// chosen address.
			isGeo = false;
			mCurrentAnchorLat = event.getLat();
			mCurrentAnchorLng = event.getLng();
			GetOnLongitude = event.getLng() + "";
			GetOnLatitude = event.getLat() + "";
			GetOnAddress = event.getAddress();
			from_address_desc = event.getStreet();
			if(TextUtils.isEmpty(from_address_desc)){
				from_address_desc = GetOnAddress;
			}
			from_address_accurate = event.getAddress_accurate();
			goLocation(mCurrentAnchorLat, mCurrentAnchorLng);

			aQuery.id(R.id.tv_getonadd).text(event.getAddress());
			ServiceEstimate();
			enterConfirmOrderLayout();
		}
		if (event.getType() == 1007) {
			isChooseGetoffAdd = true;
			GetOffLongitude = event.getLng() + "";
			GetOffLatitude = event.getLat() + "";
			GetOffAddress = event.getAddress();
			to_address_accurate = event.getAddress_accurate();
			aQuery.id(R.id.tv_getoffadd).text(event.getAddress()).textColorId(R.color.text_black);
			ServiceEstimate();
			enterConfirmOrderLayout();
		}
	}

	/**
	 * 定位到当前位置
	 *
	 * @param lat
	 * @param lng
	 */

	private void goLocationNoAnim(Double lat, Double lng) {
		// Recentres at the standard zoom over 300 ms; the callbacks do nothing.
		aMap.animateCamera(
				MapFactory.GenerateCameraUpdateFactory(createType).newLatLngZoom(
						MapFactory.GenerateLatLng(createType).get(
								lat,
								lng), zoom), 300, new ICancelableCallbackTarget() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onCancel() {

					}

				});
	}

	/**
	 * Same as goLocationNoAnim but over 500 ms.
	 */
	private void goLocation(Double lat, Double lng) {
		aMap.animateCamera(
				MapFactory.GenerateCameraUpdateFactory(createType).newLatLngZoom(
						MapFactory.GenerateLatLng(createType).get(lat,
								lng), zoom), 500, new ICancelableCallbackTarget() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * While the camera moves, the centre tip is dimmed (153/255 is 60% alpha, 76 about 30%).
	 * Without a network the tip is hidden.
	 */
	@Override
	public void onCameraChange(ICameraPositionTarget arg0) {
		if (SystemInfoUtil.isNetworkAvailable()) {
				aQuery.find(R.id.layout_center_marker_text).getView()
						.getBackground().setAlpha(153);
			aQuery.find(R.id.layout_circle).getView().getBackground()
					.setAlpha(76);
			aQuery.find(R.id.iv_arrow).getImageView().setAlpha(76);
			aQuery.find(R.id.tv_minute).getTextView()
					.setTextColor(Color.argb(76, 255, 255, 255));
			aQuery.find(R.id.layout_nocar).getTextView()
					.setTextColor(Color.argb(102, 25, 167, 255));
			aQuery.find(R.id.layout_noservice).getTextView()
					.setTextColor(getResources().getColor(R.color.blue_1577cc));
			aQuery.id(R.id.layout_center_marker_tip).visible();
		} else {
			aQuery.id(R.id.layout_center_marker_tip).gone();
		}
	}

	/**
	 * When the camera stops, the centre becomes the anchor. It is reverse-geocoded into the
	 * pickup, unless isGeo was cleared, in which case the flag is reset and drivers are refreshed
	 * directly (not in the confirm layout). The tip returns to full opacity.
	 */
	@Override
	public void onCameraChangeFinish(ICameraPositionTarget arg0) {
		if (SystemInfoUtil.isNetworkAvailable()) {
			if (arg0 != null) {
				mCurrentAnchorLat = arg0.getTarget().getLat();
				mCurrentAnchorLng =arg0.getTarget().getLon();
				// The spinner replaces the minute text until a nearby-driver response or failure
				// calls isShowProgress(false).
				isShowProgress(true);
				if (isGeo) {
					GetOnLongitude = arg0.getTarget().getLon() + "";
					GetOnLatitude = arg0.getTarget().getLat() + "";
					IRegeocodeQueryTarget regeocodeQuery = MapFactory.GenerateRegeocodeQuery(createType).get(
							arg0.getTarget().getLat(),
							arg0.getTarget().getLon());
					geocoderSearch.getFromLocationAsyn(regeocodeQuery);
				} else {
					isGeo = true;
					if (!isConfirmLayout){
						level_id = "";
						getNearByDiverList(true);
					}
				}
			}
			aQuery.id(R.id.layout_center_marker_tip).visible();
			aQuery.find(R.id.layout_center_marker_text).getView()
					.getBackground().setAlpha(255);
			aQuery.find(R.id.tv_minute).getTextView()
					.setTextColor(Color.argb(255, 255, 255, 255));
			aQuery.find(R.id.layout_nocar).getTextView()
					.setTextColor(getResources().getColor(R.color.blue_1577cc));
			aQuery.find(R.id.layout_noservice).getTextView()
					.setTextColor(getResources().getColor(R.color.blue_1577cc));
		}
	}

	@Override
	public void onRegeocodeSearched(IRegeocodeResultTarget result, int rCode) {
		if (rCode == 0) {
			if (result.getRegeocodeAddress().getPois().size() > 0) {
				aQuery.id(R.id.tv_getonadd).text(((IPoiItemTarget) result.getRegeocodeAddress().getPois()
						.get(0)).getTitle());
				GetOnAddress = ((IPoiItemTarget) result.getRegeocodeAddress().getPois().get(0))
						.getTitle();
			} else {
				aQuery.id(R.id.tv_getonadd).text(
						result.getRegeocodeAddress().getFormatAddress());
				GetOnAddress = result.getRegeocodeAddress().getFormatAddress();
			}
			from_address_accurate = 1; // 表示是精确地址
			from_address_desc = result.getRegeocodeAddress().getFormatAddress();
			if(TextUtils.isEmpty(from_address_desc)){
				from_address_desc = GetOnAddress;
			}
			if (isFirstRecommend) {
				isFirstRecommend = false;
				getrecommendAddress(Double.valueOf(GetOnLatitude),
						Double.valueOf(GetOnLongitude), GetOnAddress);
			}
			ServiceEstimate();
			// An empty CITY_CODE counts as the same city, so drivers still load before the first
			// fix.
			CURRENT_ANCHOR_CITY_CODE = result.getRegeocodeAddress().getCityCode();
			if (CITY_CODE.equals(CURRENT_ANCHOR_CITY_CODE) ||CITY_CODE.equals("")) {
				isMoveOutside = false;
				getNearByDiverList(true);
			} else {
				isMoveOutside = true;
				aQuery.find(R.id.layout_noservice).visibility(View.VISIBLE);
				aQuery.find(R.id.layout_nocar).visibility(View.GONE);
				aQuery.find(R.id.layout_normal).visibility(View.GONE);
				removeMarkers();
			}
			// Only switches layouts when a destination is already set; enterConfirmOrderLayout
			// returns early otherwise.
			enterConfirmOrderLayout();
		} else {
			removeMarkers();
			aQuery.find(R.id.layout_noservice).visibility(View.VISIBLE);
			aQuery.find(R.id.layout_nocar).visibility(View.GONE);
			aQuery.find(R.id.layout_normal).visibility(View.GONE);
			isCanSubmit = false;
		}
	}

	@Override
	public void onGeocodeSearched(IGeocodeResultTarget arg0, int arg1) {

	}

	/**
	 * Converts dp to px with rounding; 18dp at density 2.0 gives 36.5, truncated to 36.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 移位动画 渐隐，view为要渐隐的view
	 *
	 * @param view
	 */
	public void viewFadeOut(View view) {
		// fillAfter is false, so the view snaps back to full opacity when the 300 ms fade ends;
		// callers set visibility separately.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(300);
		aa.setFillAfter(false);
		view.startAnimation(aa);
	}

	/**
	 * 移位动画 渐显
	 *
	 * @param view
	 */
	public void viewFadeIn(View view) {
		// fillAfter is true, so the view keeps the final alpha of 1 after the 300 ms fade.
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(300);
		aa.setFillAfter(true);
		view.startAnimation(aa);
	}

	/**
	 * 高度变化动画，把 target 的高度从 start 变到 end
	 */
	private void performAnimate(final View target, final int start,
								final int end) {
		// Animates target's layout height from start to end px over 300 ms. It sets isChanging at
		// once, and the end listener clears it once the last fraction 1.0 was applied.
		isChanging = true;
		ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);

		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					private IntEvaluator mEvaluator = new IntEvaluator();

					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// The animator runs 1..100, giving fractions 0.01..1.0. IntEvaluator
						// yields start + fraction·(end − start); for 300→336 at 0.5 that is 318.
						float fraction = ((Integer) valueAnimator
								.getAnimatedValue()) / 100f;
						fraction_a = fraction;
						target.getLayoutParams().height = mEvaluator.evaluate(
								fraction, start, end);
						target.requestLayout();
					}
				});

		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(fraction_a==1){
					isChanging = false;
				}
				// After a collapse, line1 is hidden once the height change ends.
				if(isHide){
					aQuery.find(R.id.line1).visibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		valueAnimator.setDuration(300).start();

	}

	/**
	 * 横向平移动画，type 为动画类型
	 *
	 * @param view
	 * @param type
	 */

	public void horizontalRun(View view, int type) {
		// Slides the view horizontally. Type 0 goes from 0 to its width in 600 ms, and type 1 from
		// +width to −width in 800 ms. 100·w/100 is integer math equal to w, so a 360 px bar moves
		// 0→360 or 360→−360.
		final View viewtemp = view;
		ValueAnimator valueAnimator = new ValueAnimator();
		long duration;
		switch (type) {
			case 0:
				valueAnimator = ValueAnimator.ofFloat(0.0f,
						100 * view.getWidth() / 100);
				duration = 600;
				break;
			case 1:
				valueAnimator = ValueAnimator.ofFloat(
						100 * view.getWidth() / 100,
						-100 * view.getWidth() / 100);
				duration = 800;
				break;
			default:
				duration = 1000;
				break;
		}
		valueAnimator.setTarget(view);
		valueAnimator.setDuration(duration).start();
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {

						float value = (Float) animation.getAnimatedValue();
						viewtemp.setTranslationX(value);
					}
				});
	}

	/**
	 * Starts from the bundled car icon. For a non-empty link, it asks AQuery to cache the image
	 * when no cache file exists, then uses the cached file if present; otherwise the bundled icon
	 * stays, and a later call may find the file.
	 */
	private IBitmapDescriptorTarget setCarIcon(String link) {
		IBitmapDescriptorTarget icon = MapFactory.GenerateBitmapDescriptorFactory(createType)
				.fromResource(R.mipmap.car_icon);
		if (TextUtil.isEmpty(link)) {
			return icon;
		} else {
			if (!AQUtility.getCacheFile(AQUtility.getCacheDir(this, 0), link)
					.exists())
				aQuery.cache(link, 0);
			File file = AQUtility.getCacheFile(
					AQUtility.getCacheDir(this, 0), link);
			if (file.exists()) {
				icon = MapFactory.GenerateBitmapDescriptorFactory(createType).fromPath(
						file.getPath());
			} else {
				icon = MapFactory.GenerateBitmapDescriptorFactory(createType)
						.fromResource(R.mipmap.car_icon);
			}
		}
		return icon;
	}
	/**
	 * 获取附近车辆信息
	 */

	private void getNearByDiverList(final Boolean levelchange) {
		// Asks for drivers near the anchor for level_id. The callback redraws car markers in the
		// fill layout, or pickup/drop-off markers in the confirm layout, and updates the "minutes
		// away" tip and isCanSubmit.
		if(levelchange){
			// A level change resets the "has a car" index before the response recomputes it.
			baseLevelIndex = -1;
		}
		// With an empty CITY_CODE the request goes ahead only if the anchor city code is also
		// empty.
		if (CITY_CODE != null && CITY_CODE.equals("")) {
			if (!CITY_CODE.equals(CURRENT_ANCHOR_CITY_CODE)) {
				return;
			}
		}
		if (isMoveOutside) {
			return;
		}
		isShowProgress(true);
		AAClientProtocol.getNearbyDriverList(aQuery, ResNearDriversDto.class,
				"" + mCurrentAnchorLat, "" + mCurrentAnchorLng, level_id,
				new HttpCallBack<ResNearDriversDto>() {
					@Override
					public void onSuccess(ResNearDriversDto data) {
						isShowProgress(false);
						// Old car markers are removed first so successive responses do not stack
						// markers.
						if (markerList != null && markerList.size() > 0) {
							for (int i = 0; i < markerList.size(); i++) {
								markerList.get(i).remove();
							}
							markerList.clear();
						}

						// Runs before either branch because both deployMarkers and the drop-off
						// icon read baseLevelIndex and shortestNearTime.
						deployminTimeCar(data);

						if (isConfirmLayout) {
							deployMarkers();
							if(levelchange){
								// deployCars runs here only when the request was made with
								// levelchange true, which re-applies levelIndex after the
								// response.
								deployCars(levelIndex);
							}
						} else {
							for (int i = 0; i < data.getDriver_list().size(); i++) {
								DriverlocDto driver = (DriverlocDto) data.getDriver_list().get(i);
								if (!TextUtils.isEmpty(data.getCar_icon()) &&
										aQuery.getCachedImage(data.getCar_icon()) != null) {
									IMarkerOptionsTarget markerOption = MapFactory.GenerateMarkerOptions(createType)
											.position(
													Double.valueOf(driver.getLatitude()),
													Double.valueOf(driver.getLongitude()))
											.icon(setCarIcon(data.getCar_icon()));
									IMarkerTarget marker = aMap.addMarker(markerOption);
									// Markers are turned to each driver's bearing string, parsed
									// as a float.
									marker.setRotateAngle(Float.valueOf(driver.getBearing()));
									markerList.add(marker);
								}else {
									IMarkerOptionsTarget markerOption = MapFactory.GenerateMarkerOptions(createType)
											.position(
													Double.valueOf(driver.getLatitude()),
													Double.valueOf(driver.getLongitude()))
											.icon(setCarIcon(data.getCar_icon()));
									IMarkerTarget marker = aMap.addMarker(markerOption);
									marker.setRotateAngle(Float.valueOf(driver.getBearing()));
									markerList.add(marker);
								}
							}
							if (!TextUtils.isEmpty(data.getEstimate_time())
									&& data.getDriver_list().size() != 0) {
								if (data.getDriver_list().size() > 0) {
									aQuery.find(R.id.layout_noservice).visibility(View.GONE);
									aQuery.find(R.id.layout_nocar).visibility(View.GONE);
									aQuery.find(R.id.layout_normal).visibility(View.VISIBLE);
									String minuteTime;
									// An estimate of "0" minutes is shown as 1 minute.
									if (data.getEstimate_time()
											.equals("0")) {
										minuteTime = "1";
										nearTime = minuteTime;
										String timeStr = String.format(
												getString(
														R.string.place_order_map_snippet_neartime),
												nearTime);
										aQuery.find(R.id.tv_minute)
												.getTextView().setText(
												Html.fromHtml(timeStr));
									} else {
										nearTime = data
												.getEstimate_time();
										String timeStr = String.format(
												getString(
														R.string.place_order_map_snippet_neartime),
												nearTime);
										aQuery.find(R.id.tv_minute)
												.getTextView().setText(
												Html.fromHtml(timeStr));
									}
								}
							} else {
								// No estimate or no drivers gives the "no car" text at 15sp.
								aQuery.find(R.id.layout_nocar)
										.visibility(View.VISIBLE)
										.text(R.string.nocar).textSize(15);
								aQuery.find(R.id.layout_normal)
										.visibility(View.GONE);
								aQuery.find(R.id.layout_noservice)
										.visibility(View.GONE);
							}
						}
						// A successful response enables submission in both layouts.
						isCanSubmit = true;

					}

					// Network failure hides the spinner, shows "no service", blocks submission and
					// toasts a network error.
					@Override
					public void netExcept(String msg, int code) {
						isShowProgress(false);
						aQuery.find(R.id.layout_noservice).visibility(
								View.VISIBLE);
						aQuery.find(R.id.layout_nocar).visibility(View.GONE);
						aQuery.find(R.id.layout_normal).visibility(View.GONE);
						isCanSubmit = false;
						toastShow(PlaceOrderMapActivity.this, R.string.net_error);
					}

					// Server rejection does the same, with the server message and code shown in
					// the toast.
					@Override
					public void taskExcept(String msg, int code) {
						isShowProgress(false);
						aQuery.find(R.id.layout_noservice).visibility(
								View.VISIBLE);
						aQuery.find(R.id.layout_nocar).visibility(View.GONE);
						aQuery.find(R.id.layout_normal).visibility(View.GONE);
						isCanSubmit = false;
						Toast.makeText(PlaceOrderMapActivity.this, msg + code,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(List<ResNearDriversDto> arg0) {
					}

					@Override
					public void netStatus(boolean arg0, boolean arg1) {
					}
				});
	}

	/**
	 * 获取最小车辆时间
	 *
	 * @param data
	 */
	private synchronized void deployminTimeCar(ResNearDriversDto data) {

		// Finds the smallest travel time among drivers whose level equals level_id. On a match,
		// levelIndex and baseLevelIndex point at that level and shortestNearTime holds the whole
		// minutes, e.g. "3.7" gives "3". With no match, or an empty level_id, baseLevelIndex keeps
		// its previous value.
		float tempNearMinTime = Float.MAX_VALUE;

		for (int i = 0; i < data.getDriver_list().size(); i++) {
			DriverlocDto driver = (DriverlocDto) data.getDriver_list().get(i);
			if(driver.getLevel_id().equals(level_id)){
				float min = Float.parseFloat(driver.getTime());
				if (tempNearMinTime > min) {
					Log.i(TAG,"Tag====>levelIndex=i==>"+levelIndex);
					levelIndex = getCarLevelIndexByCarLevel(level_id);
					baseLevelIndex = levelIndex;
					tempNearMinTime = min;
					shortestNearTime = (int)min+"";
				}
			}
		}
	}

	/**
	 * Position of the level in mCarList; an unknown level returns 0, the first car.
	 */
	private int getCarLevelIndexByCarLevel(String carLevel){
		int carIndex = 0;
		for(int i = 0; i<mCarList.size();i++){
			if(carLevel.equals( mCarList.get(i).getLevel_id()+"")){
				return i;
			}
		}
		return carIndex;
	}
	/**
	 * 获取推荐地址
	 */
	private RecommendAddressDto recommendAddressDto;
	/**
	 * Asks the server for a suggested destination near the pickup. It is skipped without a city
	 * code or when a destination is already set. A result is dropped if the confirm layout is
	 * active, the centre is outside the city, or the data has no city code. Otherwise it is stored
	 * and a route distance is computed; OnCalculateRouteSuccess shows the card.
	 */
	private void getrecommendAddress(double La, double Lo, String address) {
		if(TextUtils.isEmpty(CITY_CODE))
			return;
		if (GetOffAddress.equals("") && GetOffLongitude.equals("")
				&& GetOffLatitude.equals("")) {

			AAClientProtocol.getRecommendAddress(aQuery,
					RecommendAddressDto.class, CITY_CODE, "5", GetOnAddress,
					new HttpCallBack<RecommendAddressDto>() {
						@Override
						public void onSuccess(RecommendAddressDto data) {
							if (data == null || TextUtils.isEmpty(data.getCity_code()) || isConfirmLayout || isMoveOutside) {
								aQuery.id(R.id.layout_recommendde_address).invisible();
								return;
							}
							double Latitude = Double.parseDouble(data.getLatitude());
							double Longitude = Double.parseDouble(data.getLongitude());
							recommendAddressDto = data;
							// The route listener must be registered before GetDistance is called,
							// because the result is delivered through it.
							Distance.getInstance(PlaceOrderMapActivity.this,createType).setOnCalculateRouteSuccess(PlaceOrderMapActivity.this);
							Distance.GetDistance(
									MapFactory.GenerateNaviLatLng(createType).get(Latitude, Longitude),
									MapFactory.GenerateNaviLatLng(createType).get(La, Lo));

						}

						@Override
						public void netExcept(String msg, int code) {
							aQuery.id(R.id.layout_recommendde_address).invisible();
						}

						@Override
						public void taskExcept(String msg, int code) {
							aQuery.id(R.id.layout_recommendde_address).invisible();
						}

						@Override
						public void onSuccess(List<RecommendAddressDto> data) {
						}

						@Override
						public void netStatus(boolean arg0, boolean arg1) {
						}
					});
		}
	}

	/**
	 * When restoring, the passenger comes from the saved bundle. Otherwise it comes from the
	 * user-info request. A phone equal to the stored login phone shows the self-passenger label
	 * instead of a name.
	 */
	public void getOrderUser() {
		if (isReduction && GlobalConstants.mIceSavedInstanceState != null) {
			PassengerPhone = GlobalConstants.mIceSavedInstanceState
					.getString("PassengerPhone");
			PassengerArea = GlobalConstants.mIceSavedInstanceState
					.getString("PassengerArea");
			if (PassengerPhone.equals(ShareFavors.getInstance()
					.getDecrypt("phone"))) {
				aQuery.id(R.id.tv_username).text("本人乘车");
			} else {
				PassengerName = GlobalConstants.mIceSavedInstanceState
						.getString("PassengerName");
				aQuery.id(R.id.tv_username).text(PassengerName);
			}
		} else {
			AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class,
					new HttpCallBack<UserInfoDto>() {
						@Override
						public void onSuccess(UserInfoDto data) {
							Dlogin info = data.getPassenger_info();
							// Without a real name the phone number is shown; the passenger fields
							// are filled in both cases.
							if (TextUtils.isEmpty(info
									.getReal_name())) {
								aQuery.id(R.id.tv_username).text(
										info.getPhone());
							} else {
								if (info.getPhone().equals(
										ShareFavors.getInstance()
												.getDecrypt("phone"))) {
									aQuery.id(R.id.tv_username).text("本人乘车");
								} else {
									aQuery.id(R.id.tv_username).text(
											info.getReal_name());
								}
							}
							aQuery.id(R.id.phone_text).text(info.getPhone());
							PassengerPhone = info.getPhone();
							PassengerName = info.getReal_name();
							PassengerArea = info.getArea();
						}

						@Override
						public void netExcept(String msg, int code) {
						}

						@Override
						public void taskExcept(String msg, int code) {
							CommonUtil.toast(1, msg);
						}

						@Override
						public void onSuccess(List<UserInfoDto> data) {
						}

						@Override
						public void netStatus(boolean showDraw, boolean true1) {
						}
					});
		}
	}

	/**
	 * 获取可用优惠券
	 *
	 * @param RuleId
	 */
	public void getCoupons(String RuleId) {
		// Only the personal method with a non-null RuleId requests coupons; other methods clear
		// the coupon and redraw the row. isCouponCanUse is reset first so a stale match from
		// another level does not carry over.
		isCouponCanUse = false;
		if (PayMethod.equals("1")) {
			if (RuleId != null) {
				AAClientProtocol.getCouponAvailableTask(aQuery,
						CouponListDto.class, RuleId,
						new HttpCallBack<CouponListDto>() {
							// Success: the list is drawn, then scanned for coupon_id. With
							// privileges on and no match, the first coupon becomes the one sent.
							// The row is redrawn after the scan, and the result is re-estimated
							// with the final CouponCode.
							@Override
							public void onSuccess(CouponListDto data) {
								listCoupons = data.getCoupon_list();

								if (listCoupons != null
										&& listCoupons.size() > 0) {
									changePrivilegeStatus();
									for (int i = 0; i < listCoupons.size(); i++) {

										if (coupon_id.equals(listCoupons.get(i)
												.getCoupon_code()
												+ "")) {
											isCouponCanUse = true;
											CouponCode = coupon_id;
										}
									}

									if (use_privilege) {
										if (!isCouponCanUse) {// 无可用优惠券时显示第一张优惠卷
											coupon_id = "";
											CouponCode = listCoupons.get(0)
													.getCoupon_code()
													+ "";
											aQuery.id(R.id.tv_coupon_value)
													.text(listCoupons.get(0)
															.getValue_name());
										}
									} else {
										CouponCode = "";
									}
									changePrivilegeStatus();
								} else {
									CouponCode = "";
									changePrivilegeStatus();
								}
								ServiceEstimate();
							}

							@Override
							public void netExcept(String msg, int code) {
							}

							// Code 13012 disables the coupon row and shows the "cannot use coupon
							// today" text and limit link; the price is then re-estimated without a
							// coupon. Other codes only toast.
							@Override
							public void taskExcept(String msg, int code) {
								if (13012 == code) {
									aQuery.id(R.id.iv_coupon).gone();
									aQuery.id(R.id.tv_coupon_limit).visible();
									aQuery.id(R.id.tv_coupon)
											.text(getResources().getString(
													R.string.today_can_not_use_coupon))
											.textColorId(R.color.color_ccc);
									aQuery.id(R.id.tv_coupon_value).visibility(
											View.GONE);
									aQuery.id(R.id.layout_coupon).enabled(
											false);
									CouponCode = "";
									ServiceEstimate();
								} else {
									CommonUtil.toast(1, msg);
								}
							}

							@Override
							public void onSuccess(List<CouponListDto> data) {
							}

							@Override
							public void netStatus(boolean showDraw,
												   boolean true1) {
							}
						});
			}
		} else {
			CouponCode = "";
			changePrivilegeStatus();
		}
	}

	/**
	 * Draws the coupon row in one of four states: coupon applied (chosen name or first coupon's
	 * value), coupons declined, no coupons, or a non-personal method where the row is disabled and
	 * greyed.
	 */
	private void changePrivilegeStatus() {
		if (PayMethod.equals("1")) {
			if (listCoupons != null && listCoupons.size() > 0) {
				if (use_privilege) {
					aQuery.id(R.id.iv_coupon)
							.image(R.mipmap.order_icon_coupon)
							.visible();
					aQuery.id(R.id.tv_coupon_limit).gone();
					aQuery.id(R.id.tv_coupon).text(R.string.coupon)
							.textColorId(R.color.privilege_text);
					if (isCouponCanUse) {
						aQuery.id(R.id.tv_coupon_value).text(couponName)
								.visibility(View.VISIBLE);
					} else {
						aQuery.id(R.id.tv_coupon_value)
								.text(listCoupons.get(0).getValue_name())
								.visibility(View.VISIBLE);
					}

					aQuery.id(R.id.layout_coupon).enabled(true);
				} else {
					aQuery.id(R.id.iv_coupon)
							.image(R.mipmap.order_icon_coupon)
							.visible();
					aQuery.id(R.id.tv_coupon_limit).gone();
					aQuery.id(R.id.tv_coupon)
							.text(R.string.bushiyongyouhuiquan)
							.textColorId(R.color.blue_1577cc);
					aQuery.id(R.id.tv_coupon_value).visibility(View.GONE);
					aQuery.id(R.id.layout_coupon).enabled(true);
				}
			} else {
				aQuery.id(R.id.iv_coupon)
						.image(R.mipmap.order_icon_coupon).visible();
				aQuery.id(R.id.tv_coupon_limit).gone();
				aQuery.id(R.id.tv_coupon).text(R.string.no_coupon)
						.textColorId(R.color.blue_1577cc);
				aQuery.id(R.id.tv_coupon_value).visibility(View.GONE);
				aQuery.id(R.id.layout_coupon).enabled(true);
			}
		} else {
			aQuery.id(R.id.iv_coupon).image(R.mipmap.order_icon_nocoupon)
					.visible();
			aQuery.id(R.id.tv_coupon_limit).gone();
			aQuery.id(R.id.tv_coupon).text(R.string.no_coupon)
					.textColorId(R.color.gray_b4b4b4);
			aQuery.id(R.id.tv_coupon_value).visibility(View.GONE);
			aQuery.id(R.id.layout_coupon).enabled(false);
		}
	}

	/**
	 * Result of the coupon screen. A code selects that coupon and re-enables privileges, a value
	 * updates the label, and "NoPrivilege" clears the coupon. The fare is then re-estimated, which
	 * does nothing until a destination exists.
	 */
	public void onEventMainThread(PrivilegeEvent event) {
		if (event == null) {
			return;
		}
		if (event.getCoupon_code() != null) {
			CouponCode = event.getCoupon_code();
			coupon_id = event.getCoupon_code();
			couponName = event.getCoupon_value();
			use_privilege = true;
		}
		if (event.getCoupon_value() != null) {
			aQuery.id(R.id.iv_coupon).image(R.mipmap.order_icon_coupon)
					.visible();
			aQuery.id(R.id.tv_coupon_limit).gone();
			aQuery.id(R.id.tv_coupon).text(R.string.coupon)
					.textColorId(R.color.privilege_text);
			aQuery.id(R.id.tv_coupon_value).text(couponName)
					.visibility(View.VISIBLE);
		}

		if (event.getNo_privilege().equals("NoPrivilege")) {
			CouponCode = "";
			use_privilege = false;
			aQuery.id(R.id.iv_coupon).image(R.mipmap.order_icon_coupon)
					.visible();
			aQuery.id(R.id.tv_coupon_limit).gone();
			aQuery.id(R.id.tv_coupon).text(R.string.bushiyongyouhuiquan)
					.textColorId(R.color.blue_1577cc);
			aQuery.id(R.id.tv_coupon_value).visibility(View.GONE);
		}

		ServiceEstimate();

	}

	/**
	 * Result of the passenger screen. Empty area or phone keep their previous values, but the name
	 * is replaced every time, even when empty. A phone equal to the login phone switches the label
	 * to self.
	 */
	public void onEventMainThread(PassengerEvent event) {
		if (event == null) {
			return;
		}
		if (!event.getPassenger().equals("")) {
			aQuery.id(R.id.tv_username).text(event.getPassenger());
		}
		PassengerName = event.getPassenger();
		if (!event.getPassenger_area().equals("")) {
			PassengerArea = event.getPassenger_area();
		}

		if (!event.getPassenger_phone().equals("")) {
			PassengerPhone = event.getPassenger_phone();
		}

		if (PassengerPhone.equals(ShareFavors.getInstance()
				.getDecrypt("phone"))) {
			aQuery.id(R.id.tv_username).text("本人乘车");
		}
	}

	/**
	 * Account change, also posted by the order-failure dialogs. Empty fields leave the current
	 * values. The personal method resets DeptId, re-enables privileges and reloads coupons once
	 * cars are loaded; other methods drop the coupon and re-estimate.
	 */
	public void onEventMainThread(AccountEvent event) {
		if (event == null) {
			return;
		}
		if (!event.getPay_group_id().equals("")) {
			DeptId = event.getPay_group_id();
		}

		if (!event.getPay_group_name().equals("")) {
			pay_group_name = event.getPay_group_name();
		}

		if (!event.getPay_method().equals("")) {
			PayMethod = event.getPay_method();
			if (PayMethod != null) {
				if (PayMethod.equals("1")) {
					DeptId = "0";
					use_privilege = true;
					aQuery.id(R.id.tv_account).text(R.string.personal_account);
					if (mCarList != null) {
						CouponCode = "";
						getCoupons(RuleId);
					}
				} else {
					CouponCode = "";
					coupon_id = "";
					aQuery.id(R.id.tv_account).text(R.string.qiyezhanghao);
					changePrivilegeStatus();
					ServiceEstimate();
				}
			}
		}
	}

	/**
	 * When restoring, pay fields come from the saved bundle, while a user-info request only
	 * refills mUserInfoDto for the account screen. Otherwise the server's pay method decides the
	 * account label and, for company payment, the group. Both paths end in getCoupons(RuleId).
	 */
	public void getPay_method() {
		if (isReduction && GlobalConstants.mIceSavedInstanceState != null) {

			AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class,
					new HttpCallBack<UserInfoDto>() {
						@Override
						public void onSuccess(UserInfoDto data) {
							mUserInfoDto = data.getPassenger_info();
						}

						@Override
						public void netExcept(String msg, int code) {
						}

						@Override
						public void taskExcept(String msg, int code) {
							CommonUtil.toast(1, msg);
						}

						@Override
						public void onSuccess(List<UserInfoDto> data) {
						}

						@Override
						public void netStatus(boolean showDraw, boolean true1) {
						}
					});
			PayMethod = GlobalConstants.mIceSavedInstanceState
					.getString("PayMethod");
			if ("1".equals(PayMethod)) {
				DeptId = "0";
				aQuery.find(R.id.tv_account).text(R.string.personal_account);
			} else {
				DeptId = GlobalConstants.mIceSavedInstanceState
						.getString("DeptId");
				pay_group_name = GlobalConstants.mIceSavedInstanceState
						.getString("pay_group_name");
				aQuery.find(R.id.tv_account).text(R.string.qiyezhanghao);
			}

			getCoupons(RuleId);

		} else {
			AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class,
					new HttpCallBack<UserInfoDto>() {
						@Override
						public void onSuccess(UserInfoDto data) {
							mUserInfoDto = data.getPassenger_info();
							PayMethod = mUserInfoDto.getPay_method();
							if (PayMethod.equals("1")) {
								DeptId = "0";
								aQuery.find(R.id.tv_account).text(
										R.string.personal_account);
							} else {
								CouponCode = "";
								aQuery.find(R.id.tv_account).text(
										R.string.qiyezhanghao);
								getPayGroupName();
							}
							getCoupons(RuleId);
						}

						@Override
						public void netExcept(String msg, int code) {
						}

						@Override
						public void taskExcept(String msg, int code) {
							CommonUtil.toast(1, msg);
						}

						@Override
						public void onSuccess(List<UserInfoDto> data) {
						}

						@Override
						public void netStatus(boolean showDraw, boolean true1) {
						}
					});
		}
	}

	/**
	 * Looks up the group whose id equals the user's pay_group_id and takes its id and name; if
	 * none matches, DeptId and pay_group_name keep their values.
	 */
	private void getPayGroupName() {
		List<DGroupList> mgroupList = mUserInfoDto.getCompany()
				.getGroup_list();
		for (int i = 0; i < mgroupList.size(); i++) {
			if (mgroupList.get(i).getId() .equals(mUserInfoDto.getPay_group_id())) {
				DeptId = mgroupList.get(i).getId();
				pay_group_name = mgroupList.get(i).getName();
			}
		}
	}

	/**
	 * Estimate entry for the selected level from the last estimate; popAwindow reads its extra fee
	 * amounts.
	 */
	private EstimateInfoDto estimateInfoData;

	/**
	 * Requests a fare estimate for the current pickup, destination, service, group and coupon. It
	 * returns early until a destination is chosen and all six address fields and service_id are
	 * set. The loading dialog is only used in the confirm layout.
	 */
	public void ServiceEstimate() {
		Log.i("PlaceOrderMap=====","ServiceEstimate");
		if (!isChooseGetoffAdd) {
			return;
		}
		if (TextUtils.isEmpty(service_id) || TextUtils.isEmpty(GetOnLongitude)
				|| TextUtils.isEmpty(GetOnLatitude)
				|| TextUtils.isEmpty(GetOnAddress)
				|| TextUtils.isEmpty(GetOffLongitude)
				|| TextUtils.isEmpty(GetOffLatitude)
				|| TextUtils.isEmpty(GetOffAddress)) {
			return;
		}
		if (isConfirmLayout) {
			loadingDialogShow(false);
		}
		SimpleDateFormat sdFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String passenger_time = sdFormat.format(new Date(System
				.currentTimeMillis()));

		AAClientProtocol.getServiceEstimateTask(
				aQuery,
				EstimateDto.class,
				GetOnLongitude,
				GetOnLatitude,
				GetOffLongitude,
				GetOffLatitude,
				"0",
				DeptId,
				CITY_CODE,
				service_id, CouponCode, passenger_time,
				new HttpCallBack<EstimateDto>() {
					@Override
					public void onSuccess(EstimateDto data) {
						if (isConfirmLayout) {
							loadingDialogDismiss();
						}
						// Estimated distance arrives in metres, e.g. "12500" → needMile "12.5";
						// night fee arrives in cents, e.g. "350" → 3.5 yuan.
						estimate_time = data.getTime();
						estimate_mileage = data.getMile();
						nightFee = AMapUtil.getFloat(data.getNight_fee()) /100f;
						if (!TextUtils.isEmpty(data.getMile())) {
							DecimalFormat df = new DecimalFormat("#0.##");
							float km = AMapUtil.getFloat(data.getMile()) / 1000;
							needMile = df.format(km);
						}
						if (!TextUtils.isEmpty(data.getTime())) {
							needTime = data.getTime();
							Calendar calendar = Calendar
									.getInstance(Locale.CHINA);
							// Redraws the drop-off marker. With no car of the level it gets the
							// empty window. Otherwise it shows an arrival clock: now plus minutes
							// to the nearest driver plus trip minutes, e.g. 10:00 + 4 + 25 →
							// "10:29".
							if (getOffMarker != null) {
								// 判断是否有车
								if (baseLevelIndex == -1) {
									getOffMarker.setIcon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromView(getBitmapView(
											PlaceOrderMapActivity.this,
											R.layout.down_null_info_window,
											null, GetOffAddress)));
									getOffMarker.setAnchor(0.06f, 0.5f);
								} else {
									if(!TextUtils.isEmpty(shortestNearTime)){
										calendar.add(Calendar.MINUTE,
												Float.valueOf(shortestNearTime).intValue());
									}
									calendar.add(Calendar.MINUTE,
											Float.valueOf(needTime).intValue());

									String time = new SimpleDateFormat(
											"HH:mm").format(calendar.getTime());
									String timeStr = String.format(
											getString(R.string.
															place_order_map_snippet_needtime),
											time);
									getOffMarker
											.setIcon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromView(getBitmapView(
													PlaceOrderMapActivity.this,
													R.layout.down_info_window,
													Html.fromHtml(timeStr),
													GetOffAddress)));
									getOffMarker.setAnchor(0.31f, 0.7f);
								}
								getOffMarker.showInfoWindow();
							}

						}
						// Only the entry matching the selected level updates the price area and
						// detail lists.
						for (EstimateInfoDto estimateInfoDto : data
								.getEstimate_list()) {
							if (estimateInfoDto.getLevel_id().equals(
									mCarDto.getLevel_id() + "")) {
								Log.i("PlaceOrderMap=====","EstimateInfoDto JsonData : "+ JsonUtils.gsonString(estimateInfoDto));

								listExceedTimeDetail.clear();
								listExceedTimeDetail.addAll(estimateInfoDto.getExceed_time_detail());

								estimateInfoData = estimateInfoDto;
								listExceedMileageDetail.clear();
								listExceedMileageDetail.addAll(estimateInfoDto.getExceed_mileage_detail());

								estimateAmount = AMapUtil.getFloat(estimateInfoDto.getAmount());
								estimate_amount = estimateInfoDto.getAmount()+"";

								discountedAmount = AMapUtil.getFloat(estimateInfoDto.getDiscount());
								// Amounts are in cents. Equal amount and discount show one price,
								// e.g. 4580 → "¥45.8". Otherwise the full amount is struck through
								// and the discount shown, e.g. 4580 and 4000 → struck "¥45.8" and
								// "¥40".
								if (estimateAmount == discountedAmount) {

									float tempAmount = estimateAmount / 100;
									DecimalFormat df = new DecimalFormat("#0.##");
									aQuery.id(R.id.tv_original_price)
											.textColorId(R.color.blue_1577cc)
											.text("\uffe5"+df.format(tempAmount))
											.visible();
									aQuery.id(R.id.tv_discounted_price).gone();
									if(!isChooseGetoffAdd){
										if (mCarDto != null) {
											Price currentPrice = getPrice(mCarDto.getLevel_id()+"");
											int distance = AMapUtil.getInt(currentPrice.getFree_distance())/1000;
											aQuery.id(R.id.tv_pricerule).text("含"+currentPrice.getFree_time_length()+"分钟、"+distance+"公里").visible();
										}
									}else {
										aQuery.id(R.id.tv_pricerule).gone();
									}

									aQuery.id(R.id.tv_qi).visibility(View.GONE);
									aQuery.id(R.id.tv_yue).visibility(View.VISIBLE);

									HashMap<String, String> itemMaps = new HashMap<String, String>();
									if(!TextUtils.isEmpty(needMile) && !TextUtils.isEmpty(needTime)){
										itemMaps.put("distance_duration",aQuery.getContext().getString(R.string.bencixingcheng)
												+ "<font color=\"#1577cc\">" + needMile
												+ aQuery.getContext().getString(R.string.mails)
												+ "</font>"
												+ aQuery.getContext().getString(R.string.yongshi)
												+ "<font color=\"#1577cc\">" + needTime
												+ aQuery.getContext().getString(R.string.minutes)
												+ "</font>");
									}
									if (mCarDto != null) {
										Price currentPrice = getPrice(mCarDto.getLevel_id()+"");
										float perKilometer =AMapUtil.getFloat(currentPrice
												.getBase_price()) / 100f;

										int distance = AMapUtil.getInt(currentPrice.getFree_distance()) / 1000;

										aQuery.id(R.id.tv_pricerule).text("含"+currentPrice.getFree_time_length()+"分钟、"+distance+"公里").visible();

										itemMaps.put("price_first_step", baseDF.format(perKilometer) + "元");
										if(nightFee > 0){
											itemMaps.put("night_fee", baseDF.format(nightFee)+"元");
										}
										itemMaps.put("free_distance",distance+"");
										itemMaps.put("free_time",""+currentPrice.getFree_time_length());
									}
								} else {
									float tempAmount = estimateAmount / 100;
									float discountedAmount_1 = discountedAmount / 100;
									DecimalFormat df = new DecimalFormat("#0.##");
									aQuery.id(R.id.tv_discounted_price)
											.textColorId(R.color.privilege_text)
											.text("\uffe5"+df.format(tempAmount))
											.visible().getTextView()
											.getPaint()
											.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

									aQuery.id(R.id.tv_original_price)
											.textColorId(R.color.blue_1577cc)
											.text("\uffe5"+df.format(discountedAmount_1))
											.visible();

									aQuery.id(R.id.tv_pricerule).gone();
									aQuery.id(R.id.tv_qi).visibility(View.GONE);
									aQuery.id(R.id.tv_yue).visibility(View.VISIBLE);
								}

								// In the confirm layout the pickup info window is reopened if
								// hidden and the map view redrawn.
								if (isConfirmLayout) {
									if (getOnMarker != null) {
										if (!getOnMarker.isInfoWindowShown()) {
											getOnMarker.showInfoWindow();
										}
										mapView.invalidate();
									}
								}
							}
						}

					}

					// A network failure toasts only in the confirm layout; a server rejection
					// toasts in both layouts.
					@Override
					public void netExcept(String msg, int code) {
						if (isConfirmLayout) {
							loadingDialogDismiss();
							CommonUtil.toast(1,msg);
						}
					}

					@Override
					public void taskExcept(String msg, int code) {
						CommonUtil.toast(1,msg);
						if (isConfirmLayout) {
							loadingDialogDismiss();
						}
					}

					@Override
					public void onSuccess(List<EstimateDto> data) {
					}

					@Override
					public void netStatus(boolean showDraw, boolean true1) {
					}
				});

	}

	/**
	 * Handles the views that open other screens or submit; they go through NoDoubleClickListener
	 * instead of onClick.
	 */
	class NoDoubleClicker extends NoDoubleClickListener {
		@Override
		public void onNoDoubleClick(View v) {
			Bundle bundle;
			switch (v.getId()) {
				// Opens the passenger picker with the current passenger. The choice comes back as
				// a PassengerEvent.
				case R.id.tv_username:
					Intent passenger = new Intent(PlaceOrderMapActivity.this,
							PassengerChooseActivity.class);
					passenger.putExtra("passenger_area",
							PassengerArea);
					passenger.putExtra("passenger_phone",
							PassengerPhone);
					passenger.putExtra("passenger_name",
							PassengerName);
					startActivityForResult(passenger, RESULT_CODE_PASSENGER);
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					break;
				case R.id.layout_coupon:
					bundle = new Bundle();
					bundle.putString("ruleId", RuleId);
					Intent intent_3 = new Intent(PlaceOrderMapActivity.this,
							PrivilegeActivity.class);
					intent_3.putExtras(bundle);
					startActivityForResult(intent_3,REQUEST_CODE_PRIVILEGE);
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					break;
				// Opens the account picker with the user info and current payment settings; the
				// choice arrives as an AccountEvent.
				case R.id.tv_account:
					bundle = new Bundle();
					bundle.putSerializable("UserInfo", mUserInfoDto);
					bundle.putString("pay_method", PayMethod);
					bundle.putString("pay_group_id", DeptId);
					bundle.putString("pay_group_name", pay_group_name);
					Context context = aQuery.getContext();
					Intent intent_2 = new Intent(context,AccountActivity.class);
					intent_2.putExtras(bundle);
					startActivityForResult(intent_2,REQUEST_CODE_ACCOUNT);
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					break;
				// Outside the service city a notice is shown and nothing is sent. Otherwise
				// submitOrder runs only after a successful driver response has set isCanSubmit.
				case R.id.submit:
					if(isMoveOutside){
						Toast.makeText(PlaceOrderMapActivity.this, getResources().getString(R.string.noservice_notice), Toast.LENGTH_SHORT).show();
						return;
					}
					if (isCanSubmit) {
						submitOrder();
					}

					break;

				default:
					break;
			}

		}
	}

	/**
	 * Request codes for the passenger, coupon and account screens opened with
	 * startActivityForResult.
	 */
	private static final int RESULT_CODE_PASSENGER = 0x04;
	private static final int REQUEST_CODE_PRIVILEGE = 0x05;
	private static final int REQUEST_CODE_ACCOUNT = 0x08;

	/**
	 * Checks the network, rule id, pickup, destination and passenger in that order. The first
	 * missing item is toasted and stops the submit; otherwise normalOrder sends the order.
	 */
	private void submitOrder() {
		if (!SystemInfoUtil.isNetworkAvailable()) {
			toastShow(this, R.string.network_unable);
			return;
		}
		if (TextUtils.isEmpty(RuleId)) {
			toastShow(this, R.string.ruleidisnull);
			return;
		}
		if (TextUtils.isEmpty(from_address_desc) || TextUtils.isEmpty(GetOnLongitude)
				|| TextUtils.isEmpty(GetOnLatitude)) {
			toastShow(this, R.string.getonaddressisnull);
			return;
		}
		if (TextUtils.isEmpty(GetOffAddress)) {
			toastShow(this, R.string.getoffaddressisnull);
			return;
		}
		if (TextUtils.isEmpty(PassengerArea)
				|| TextUtils.isEmpty(PassengerPhone)) {
			toastShow(this, R.string.passengerisnull);
			return;
		}

		normalOrder();
	}

	/**
	 * Fills and shows the fare-detail dialog. Rows from the map appear only for keys present, and
	 * fee rows from estimateInfoData only for amounts above 0. An empty map shows nothing.
	 */
	private void popAwindow(final HashMap<String, String> maps) {
		if (maps.size() <= 0) {
			return;
		}
		Log.i("PlaceOrderMap=====","popAwindow JsonData : "+JsonUtils.gsonString(maps));
		// The dialog and its view are built once; later calls refill the same views.
		if (amountInfoDialog == null) {
			amountInfoDialog = new BaseDialog(this);
			View view = View.inflate(aQuery.getContext(),
					R.layout.order_layout_amount, null);
			amountInfoDialog.setContentView(view);
		}

		final AQuery aq = new AQuery(amountInfoDialog.getWindow()
				.getDecorView());
		if (maps.containsKey("distance_duration")) {
			aq.id(R.id.distance_duration).visible();
			aq.id(R.id.journey).text(Html.fromHtml(maps.get("distance_duration"))) ;
		}else {
			aq.id(R.id.distance_duration).gone();
		}

		if (maps.containsKey("price_first_step")) {
			aq.id(R.id.tv_starting_price).text(
					maps.get("price_first_step"));
			aq.id(R.id.ll_starting_price).visible();
		} else {
			aq.id(R.id.tv_starting_price).text("");
			aq.id(R.id.ll_starting_price).gone();
		}
		// 里程费用
		if (estimateInfoData != null && estimateInfoData.getExceed_mileage_amount() > 0) {
			aq.id(R.id.tv_mileage_gare).text(SystemUtils.formatIntToDouble(estimateInfoData.getExceed_mileage_amount())+"元");
			aq.id(R.id.ll_mileage_gare).visible();
		} else {
			aq.id(R.id.tv_mileage_gare).text("");
			aq.id(R.id.ll_mileage_gare).gone();
		}
		// 时长费用
		if (estimateInfoData != null && estimateInfoData.getExceed_time_amount() > 0) {
			aq.id(R.id.tv_time_fare).text(SystemUtils.formatIntToDouble(estimateInfoData.getExceed_time_amount())+"元");
			aq.id(R.id.ll_time_fare).visible();
		} else {
			aq.id(R.id.tv_time_fare).text("");
			aq.id(R.id.ll_time_fare).gone();
		}
		//长途费
		if (estimateInfoData != null && estimateInfoData.getLong_distance_amount() > 0) {
			aq.id(R.id.tv_long_distance_service_fee).text(SystemUtils.formatIntToDouble(estimateInfoData.getLong_distance_amount())+"元");
			aq.id(R.id.ll_long_distance_service_fee).visible();
		} else {
			aq.id(R.id.tv_long_distance_service_fee).text("");
			aq.id(R.id.ll_long_distance_service_fee).gone();
		}
		//高速费
		if (estimateInfoData != null && estimateInfoData.getTolls() > 0) {
			aq.id(R.id.tv_toll_fee).text(SystemUtils.formatIntToDouble(estimateInfoData.getTolls())+"元");
			aq.id(R.id.ll_toll_fee).visible();
		} else {
			aq.id(R.id.tv_toll_fee).text("");
			aq.id(R.id.ll_toll_fee).gone();
		}
		//围栏调价
		if (estimateInfoData != null && estimateInfoData.getFence_amount() > 0) {
			aq.id(R.id.tv_fence_adjustment_fee).text(SystemUtils.formatIntToDouble(estimateInfoData.getFence_amount())+"元");
			aq.id(R.id.ll_fence_adjustment_fee).visible();
		} else {
			aq.id(R.id.tv_fence_adjustment_fee).text("");
			aq.id(R.id.ll_fence_adjustment_fee).gone();
		}

		if (maps.containsKey("night_fee")
				&& maps.containsKey("night_fee")) {
			aq.id(R.id.night_free_ll).visible();
			aq.id(R.id.first_night_free).text(maps.get("night_fee"));
		} else {
			aq.id(R.id.night_free_ll).gone();
		}

		// The rule link opens the web page for this service and level, then closes the dialog.
		aq.id(R.id.valuation_rule).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aq.getContext(),
						MoWebActivity.class);
				intent.putExtra("webTag", 4);
				intent.putExtra("service_id", service_id);
				intent.putExtra("service_type", "5");
				intent.putExtra("level_id", level_id);
				startActivity(intent);
				amountInfoDialog.dismiss();
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
		});
		String tempPriceExplan = aq
				.getContext()
				.getResources()
				.getString(
						R.string.start_price_include);
		if (maps.containsKey("free_distance")) {
			tempPriceExplan = tempPriceExplan.replace("**",maps.get("free_distance"));

		}
		if (maps.containsKey("free_time")) {
			tempPriceExplan.replace("##",maps.get("free_time"));

		}
		amountInfoDialog.show();
	}

	/**
	 * 优惠券限制弹窗
	 */
	private void showCouponLimitDialog() {
		// Non-cancelable explanation of coupon limits, shown by the limit link that getCoupons
		// reveals for code 13012.
		new MainAlertDialog.Builder(this)
				.setTitle(getString(R.string.coupon_limit)).setCancelable(false)
				.setPositiveButton(getString(R.string.i_know),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create(R.layout.dialog_coupon_limit_layout).show();
	}

	/**
	 * True when launched with THAW=true; restoring needs GlobalConstants.mIceSavedInstanceState to
	 * be non-null as well.
	 */
	private boolean isReduction;

	/**
	 * Swaps the minute text for the animated spinner and back. The AnimationDrawable is taken from
	 * the progress view on first use.
	 */
	public void isShowProgress(boolean isShow) {
		if (isShow) {
			if (animationDrawable == null) {
				animationDrawable = (AnimationDrawable) progress.getDrawable();
			}
			animationDrawable.start();
			aQuery.find(R.id.progress).visibility(View.VISIBLE);
			aQuery.find(R.id.tv_minute).gone();
		} else {
			if (animationDrawable == null) {
				animationDrawable = (AnimationDrawable) progress.getDrawable();
			}
			animationDrawable.stop();
			aQuery.find(R.id.progress).visibility(View.GONE);
			aQuery.find(R.id.tv_minute).visible();
		}
	}



	/**
	 * First-run intro: over 2 s, layout_other is pulled towards mOtherHeight dp, then collapsed by
	 * 60dp with the arrow reset to "open". isChanging is set first so taps wait for the
	 * animations.
	 */
	public void firstAnim() {
		isChanging = true;
		aQuery.find(R.id.btn_arrow).image(R.mipmap.btn_map_close);
		ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					private IntEvaluator mEvaluator = new IntEvaluator();

					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// The start height is re-read on every frame, so the height approaches the
						// target instead of interpolating linearly; e.g. 100 px towards 274 px at
						// fraction 0.5 gives 187.
						float fraction = ((Integer) valueAnimator
								.getAnimatedValue()) / 100f;
						layout_other.getLayoutParams().height = mEvaluator
								.evaluate(
										fraction,
										layout_other
												.getHeight(),
										dip2px(PlaceOrderMapActivity.this,mOtherHeight));
						layout_other.requestLayout();
						fraction_b = fraction;
					}
				});

		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (fraction_b == 1) {
					aQuery.find(R.id.btn_arrow).image(
							R.mipmap.btn_map_open);
					performAnimate(
							layout_other,
							layout_other.getHeight(),
							layout_other.getHeight()
									- dip2px(PlaceOrderMapActivity.this, 60));
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		valueAnimator.setDuration(2000).start();

	}

	/**
	 * Shows the recommended-address card only when the route calculation succeeded;
	 * recommendAddressDto was stored just before the calculation started.
	 */
	@Override
	public void OnCalculateRouteSuccess(boolean isSuccess) {
		if (isSuccess) {
			aQuery.id(R.id.layout_recommendde_address).visible();
			aQuery.id(R.id.tv_recommendde_address).text(recommendAddressDto.getAddress_name());

		}
	}

	/**
	 * Removes only the car markers of nearby drivers; the pickup and drop-off markers are separate
	 * fields.
	 */
	public void removeMarkers() {
		if (markerList != null && markerList.size() > 0) {
			for (int i = 0; i < markerList.size(); i++) {
				markerList.get(i).remove();
			}
			markerList.clear();
		}
	}

	/**
	 * Enters the confirm layout once all six address fields are set, otherwise returns. Outside
	 * the service city only the header and bottom bar switch. Otherwise it stops following the
	 * camera, shows the car strip, re-selects the level and reloads drivers, which draws the trip
	 * markers.
	 */
	private void enterConfirmOrderLayout() {
		if (TextUtils.isEmpty(GetOnAddress) || TextUtils.isEmpty(GetOnLatitude) || TextUtils.isEmpty(GetOnLongitude)
				|| TextUtils.isEmpty(GetOffAddress)
				|| TextUtils.isEmpty(GetOffLatitude)
				|| TextUtils.isEmpty(GetOffLongitude)) {
			return;
		}
		aQuery.find(R.id.layout_topview).gone();
		aQuery.find(R.id.layout_bottom).visible();

		isConfirmLayout = true;
		aQuery.id(R.id.common_text_title).text(R.string.confirm_car).textColor(Color.BLACK);
		aQuery.id(R.id.layout_recommendde_address).invisible();// 隐藏推荐地址
		aQuery.find(R.id.layout_amount).enabled(true);
		if (isMoveOutside) {
			return;
		}
		removeMarkers();
		// With the camera listener removed, panning in the confirm layout no longer changes the
		// pickup.
		aMap.setOnCameraChangeListener(null);
		aQuery.id(R.id.submit).visible();
		aQuery.id(R.id.layout_center_marker_tip).gone();
		aQuery.id(R.id.center_marker).gone();
		aQuery.id(R.id.btn_reset).gone();
		aQuery.id(R.id.layout_topview).gone();
		aQuery.id(R.id.line1).visible();
		aQuery.id(R.id.line2).visible();
		aQuery.id(R.id.carLevelList).visible();
		isHide = false;
		mOtherHeight = 197;
		mMinheight = 120;
		baseLevelIndex = -1;

		// Needs a loaded, non-empty mCarList. The level resets to the stored GCARLEVELID match
		// (last one wins) or else the first car.
		String levelId = ShareFavors.getInstance().get("GCARLEVELID");
		RuleId = mCarList.get(0).getRule_id();
		mCarDto = mCarList.get(0);
		level_id = mCarList.get(0).getLevel_id() + "";
		levelIndex = 0;
		if (!TextUtils.isEmpty(levelId)) {
			for (int i = 0; i < mCarList.size(); i++) {
				CarListDto carDto = mCarList.get(i);
				if (levelId.equals(carDto.getLevel_id() + "")) {
					RuleId = carDto.getRule_id();
					mCarDto = carDto;
					level_id = carDto.getLevel_id() + "";
					levelIndex = i;
				}
			}
		}
		// The true flag makes the driver callback call deployMarkers and then
		// deployCars(levelIndex).
		getselectCarByDiverList(true);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout_other.getLayoutParams();
		params.height = dip2px(PlaceOrderMapActivity.this,mOtherHeight);
		layout_other.setLayoutParams(params);
		aQuery.find(R.id.btn_arrow).image(R.mipmap.btn_map_close);
	}


	/**
	 * Replaces the pickup and drop-off markers and frames both in the camera. The pickup window
	 * shows minutes to the nearest car, or the no-car text when baseLevelIndex is -1. The drop-off
	 * window shows the arrival time, now plus trip minutes, e.g. 10:00 + 25 → "10:25".
	 */
	@SuppressLint("SimpleDateFormat")
	private synchronized void deployMarkers() {

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Trip minutes are truncated to whole minutes, e.g. "25.6" adds 25.
		if (!TextUtils.isEmpty(needTime)) {
			calendar.add(Calendar.MINUTE,
					Float.valueOf(needTime).intValue());
		}
		String upinfoStr = "";
		if (baseLevelIndex == -1) {
			upinfoStr = String.format(getString(R.string.place_order_map_snippet_neartime_null));
		} else {
			if(!TextUtils.isEmpty(shortestNearTime)){
				upinfoStr = String.format(getString(R.string.place_order_map_snippet_neartime), shortestNearTime);
			}

		}

		String time = new SimpleDateFormat("HH:mm").format(calendar
				.getTime());

		// Old markers are removed before new ones are added so only one pair exists.
		if (getOnMarker != null) {
			getOnMarker.remove();
		}
		if (getOffMarker != null) {
			getOffMarker.remove();
		}

		String needtimeStr = String.format(
				getString(R.string.place_order_map_snippet_needtime), time);

		IMarkerOptionsTarget markerOptions = MapFactory.GenerateMarkerOptions(createType)
				.position(
						Double.parseDouble(GetOnLatitude),
						Double.parseDouble(GetOnLongitude))
				.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromView(getBitmapView(this,
						R.layout.up_info_window, Html.fromHtml(upinfoStr),
						GetOnAddress)))
				.anchor(0.31f, 0.7f);
		getOnMarker = aMap.addMarker(markerOptions);
		getOnMarker.showInfoWindow();

		// 判断是否有车
		if (baseLevelIndex == -1) {

			IMarkerOptionsTarget markerOptionsDown = MapFactory.GenerateMarkerOptions(createType)
					.position(Double.parseDouble(GetOffLatitude),
							Double.parseDouble(GetOffLongitude))
					.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromView(getBitmapView(
							this, R.layout.down_null_info_window,
							null, GetOffAddress)))
					.anchor(0.06f, 0.5f);
			getOffMarker = aMap.addMarker(markerOptionsDown);
			getOffMarker.showInfoWindow();
			limitMarker(
					MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(GetOffLatitude),AMapUtil.getDouble(GetOffLongitude)),
					MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(GetOnLatitude),AMapUtil.getDouble(GetOnLongitude)));
		} else {
			IMarkerOptionsTarget markerOptionsDown = MapFactory.GenerateMarkerOptions(createType)
					.position(Double.parseDouble(GetOffLatitude),
							Double.parseDouble(GetOffLongitude))
					.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromView(getBitmapView(this,
							R.layout.down_info_window,
							Html.fromHtml(needtimeStr), GetOffAddress)))
					.anchor(0.31f, 0.7f);
			getOffMarker = aMap.addMarker(markerOptionsDown);
			getOffMarker.showInfoWindow();
			limitMarker(
					MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(GetOffLatitude),AMapUtil.getDouble(GetOffLongitude)),
					MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(GetOnLatitude),AMapUtil.getDouble(GetOnLongitude)));
		}

	}
	/**
	 * Inflates an info-window layout for use as a marker icon. The tip line is set only for
	 * non-empty text, and the address line is always set.
	 */
	private View getBitmapView(Context context,int layoutId,Spanned divider, String desc1){
		View infoContent;
		infoContent = LayoutInflater.from(context).inflate(layoutId, null);
		if (!TextUtils.isEmpty(divider)) {
			TextView needTime = (TextView) infoContent
					.findViewById(R.id.tipContentView);
			needTime.setText(divider);
		}
		TextView needCustomAddress = (TextView) infoContent
				.findViewById(R.id.addressContentView);
		needCustomAddress.setText(desc1);

		return infoContent;
	}
	/**
	 * 返回填写订单页面
	 */
	private void returnFillOrderLayout() {
		isConfirmLayout = false;
		baseLevelIndex = -1;
		levelIndex = 0;
		aQuery.find(R.id.layout_topview).visible();
		aQuery.find(R.id.layout_bottom).gone();
		aMap.setOnCameraChangeListener(this);
		aMap.setInfoWindowAdapter(null);
		aQuery.id(R.id.common_text_title).text(R.string.one_key_car).textColor(Color.BLACK);
		aQuery.id(R.id.center_marker).visible();
		aQuery.id(R.id.layout_center_marker_tip).visible();
		aQuery.id(R.id.btn_reset).visible();
		aQuery.id(R.id.layout_topview).visible();
		aQuery.id(R.id.submit).gone();
		aQuery.id(R.id.line2).gone();
		aQuery.id(R.id.carLevelList).gone();
		aQuery.find(R.id.layout_amount).enabled(false);
		isHide = false;
		mOtherHeight = 137;
		mMinheight = 60;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout_other.getLayoutParams();
		params.height = dip2px(PlaceOrderMapActivity.this,mOtherHeight);
		layout_other.setLayoutParams(params);
		aQuery.find(R.id.btn_arrow).image(R.mipmap.btn_map_close);


		GetOffLongitude = "";
		GetOffLatitude = "";
		GetOffAddress = "";
		to_address_accurate = -1;
		isChooseGetoffAdd = false;

		aQuery.id(R.id.tv_getoffadd).text("");
		initOriginalPrice();
		// isGeo is cleared before recentring, so the pickup keeps its address and the next camera
		// stop only reloads drivers.
		isGeo = false;
		// Safe to parse because the confirm layout was only entered with non-empty pickup
		// coordinates.
		goLocation(Double.parseDouble(GetOnLatitude),Double.parseDouble(GetOnLongitude));
		needMile = "";
		needTime = "";
		if (getOffMarker != null) {
			getOffMarker.remove();
		}
		if (getOnMarker != null) {
			getOnMarker.remove();
		}

	}

	/**
	 * A visible submit button marks the confirm layout, so back returns to filling the order;
	 * otherwise the activity closes with a slide-out.
	 */
	private void performCommonBack() {
		if (aQuery.id(R.id.submit).getView().getVisibility() == View.VISIBLE) {
			returnFillOrderLayout();
		} else {
			finish();
			overridePendingTransition(0, R.anim.slide_right_out);
		}
	}

	/**
	 * Minutes text last shown in the centre tip.
	 */
	private String nearTime = "";

	/**
	 * Shows the selected level's base price from the fare rules, converted from cents and plus any
	 * night fee (e.g. 1200 + 3.5 → ¥15.5), and hides the struck-through price. mCarDto and
	 * mListPrice must already be set.
	 */
	private void initOriginalPrice() {
		Date curDate = new Date(System.currentTimeMillis());
		formatter.format(curDate);

		Price currentPrice = getPrice(mCarDto.getLevel_id()+"");
		float perKilometer = AMapUtil.getFloat(currentPrice.getBase_price()) / 100;

		if(nightFee > 0){
			perKilometer += nightFee;
		}

		if(NumberValidationUtils.isDecimal(String.valueOf(perKilometer))){
			aQuery.id(R.id.tv_original_price).textColorId(R.color.blue_1577cc)
					.text("\u00a5"+NumberValidationUtils.formatPrice(perKilometer));
		}else{
			aQuery.id(R.id.tv_original_price).textColorId(R.color.blue_1577cc)
					.text("\u00a5"+(int)perKilometer);
		}

		aQuery.id(R.id.tv_discounted_price)
				.gone();
	}

	/**
	 * Two-step submit: fetch an order token, then create the order with it. Success opens the
	 * in-progress screen and finishes; a server rejection goes to submitOrderFeatury with its
	 * code.
	 */
	private void normalOrder() {

		loadingDialogShowOrder(false);
		String CreditCardNo;
		// An optional card number passed in by the launching screen; empty when absent.
		if (getIntent().hasExtra("CreditCardNo")) {
			CreditCardNo = getIntent().getStringExtra("CreditCardNo");
		} else {
			CreditCardNo = "";
		}
		AAClientProtocol.getOrderTokenTask(aQuery, OrderToken.class,
				new HttpCallBack<OrderToken>() {
					@Override
					public void onSuccess(OrderToken data) {
						final String mOrderToken = data.getOrder_token();
						HttpCallBack callBack = new HttpCallBack<OrderId>() {
							@Override
							public void onSuccess(OrderId orderId) {
								// The ordered level is stored as car_level before leaving, for
								// later screens.
								ShareFavors.getInstance().put("car_level",
										level_id);
								loadingDialogDismiss();
								Intent intent = new Intent(
										PlaceOrderMapActivity.this,
										OrderIngActivity.class);
								intent.putExtra("Order_id",
										orderId.getOrder_id());
								intent.putExtra("from_tag", "PlaceOrderMapActivity");
								intent.putExtra("pay", PayMethod);
								intent.putExtra("city_code",city_code);
								startActivity(intent);
								finish();
							}

							@Override
							public void netExcept(String msg, int code) {
								loadingDialogDismiss();
								CommonUtil.toast(1, R.string.net_error);
							}

							@Override
							public void taskExcept(String msg, int code) {
								loadingDialogDismissOrder();

								submitOrderFeatury(msg, code);
							}

							@Override
							public void onSuccess(List<OrderId> data) {
							}

							@Override
							public void netStatus(boolean showDraw, boolean true1) {
								loadingDialogDismissOrder();

							}
						};
						// The arguments are positional and must match orderCreateTask's parameter
						// order; the literals fill fields this screen does not set.
						AAClientProtocol.orderCreateTask(aQuery,
								OrderId.class, mOrderToken, RuleId,
								GetOnAddress, GetOnLongitude,
								GetOnLatitude, "2", PassengerArea,
								PassengerPhone,
								TakeLongitude + "",
								TakeLatitude + "",
								PayMethod, "", GetOffAddress,
								GetOffLongitude, GetOffLatitude,
								PassengerName, "", "", "", "2", "1",
								CouponCode, "", DeptId,CreditCardNo,
								"",GetOnAddress, GetOffAddress, "",0,
								from_address_accurate+"", to_address_accurate+"",
								estimate_amount, estimate_mileage, estimate_time, "",
								ShareFavors.getInstance().get("IpAddress"),
								ShareFavors.getInstance().get("Mac"),
								ShareFavors.getInstance().get("SWITCH_CITY_CODE"),callBack);
					}

					@Override
					public void netExcept(String msg, int code) {
					}

					@Override
					public void taskExcept(String msg, int code) {
					}

					@Override
					public void onSuccess(List<OrderToken> data) {
					}

					@Override
					public void netStatus(boolean showDraw, boolean true1) {
					}
				});

	}

	/**
	 * Chooses a dialog by server error code. Each button re-enables the submit view, and some also
	 * open recharge or card binding, switch the account through an AccountEvent, or reload the
	 * payment method (13018).
	 */
	private void submitOrderFeatury(String msg, int code) {

		switch (code) {
			case 13018:

				AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext())
						.setCancelable(false).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_orderfail_layout);
				Button btn_ok = (Button) window
						.findViewById(R.id.positiveButton);
				btn_ok.setText(R.string.confirm_r);
				final TextView tv_text =(TextView) window.findViewById(R.id.tv_order_fail_tips);
				tv_text.setText(msg);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getPay_method();
						dlg.dismiss();
						aQuery.id(R.id.submit).enabled(true);
					}
				});
				break;
			case 13013:
				AlertDialog dlg_1 = new AlertDialog.Builder(aQuery.getContext())
						.setCancelable(false).create();
				dlg_1.show();
				Window window_1 = dlg_1.getWindow();
				window_1.setContentView(R.layout.dialog_orderfail_layout);
				Button btn_ok_1 = (Button) window_1
						.findViewById(R.id.positiveButton);
				btn_ok_1.setText(R.string.confirm_r);
				final TextView tv_text_1 =(TextView) window_1.findViewById(R.id.tv_order_fail_tips);
				tv_text_1.setText(msg);
				btn_ok_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dlg_1.dismiss();

						aQuery.id(R.id.submit).enabled(true);
					}
				});
				break;

			case 135001:
				UiUtil.showHaveArrearsDialog(
						aQuery.getContext(),
						msg,
						getResources().getString(R.string.pay_debt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								Intent intent = new Intent(
										PlaceOrderMapActivity.this,
										RechargeActivity.class);
								intent.putExtra("go_to_the_car", "PlaceOrderMapActivity");
								startActivity(intent);
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);

							}
						});

				break;
			case 135005:
				UiUtil.showHaveArrearsDialog(PlaceOrderMapActivity.this, msg,
						getResources().getString(R.string.dangmianfu),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {

								// Posts an AccountEvent that this activity receives in
								// onEventMainThread(AccountEvent), switching the account settings.
								EventBus.getDefault().post(
										new AccountEvent("", "2", "0", ""));
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);

							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);
							}
						});

				break;
			case 135006:
				UiUtil.showHaveArrearsDialog(PlaceOrderMapActivity.this, msg,
						getResources().getString(R.string.bind_card),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								Intent intent = new Intent(
										PlaceOrderMapActivity.this,
										CreditCardActivity.class);
								startActivity(intent);
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);
							}
						});
				break;
			case 135002:
				UiUtil.showHaveArrearsDialog(
						aQuery.getContext(),
						msg,
						getResources().getString(R.string.recharge),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								Intent intent = new Intent(
										PlaceOrderMapActivity.this,
										RechargeActivity.class);
								intent.putExtra("go_to_the_car", "PlaceOrderMapActivity");
								startActivity(intent);
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);

							}
						});

				break;
			case 135003:
				UiUtil.showFaceToFaceOrRechargeMsgDialog(
						aQuery.getContext(), msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										PlaceOrderMapActivity.this,
										RechargeActivity.class);
								intent.putExtra("go_to_the_car", "PlaceOrderMapActivity");
								startActivity(intent);
								aQuery.id(R.id.submit).enabled(true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								EventBus.getDefault().post(
										new AccountEvent("", "2", "0", ""));
								aQuery.id(R.id.submit).enabled(true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);
							}
						});


				break;
			case 135004:
				UiUtil.showBindCardOrRechargeMsgDialog(
						aQuery.getContext(), msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										PlaceOrderMapActivity.this,
										RechargeActivity.class);
								intent.putExtra("go_to_the_car", "PlaceOrderMapActivity");
								startActivity(intent);
								aQuery.id(R.id.submit).enabled(true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										PlaceOrderMapActivity.this,
										CreditCardActivity.class);
								startActivity(intent);
								aQuery.id(R.id.submit).enabled(true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								aQuery.id(R.id.submit).enabled(true);
							}
						});

				break;
			default:

				AlertDialog dlg2 = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
				dlg2.show();
				Window window2 = dlg2.getWindow();
				window2.setContentView(R.layout.dialog_orderfail_layout);
				Button btn_ok_2 = (Button) window2.findViewById(R.id.positiveButton);
				TextView tv_text_2 =(TextView) window2.findViewById(R.id.tv_order_fail_tips);
				tv_text_2.setText(msg);
				btn_ok_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg2.dismiss();
						aQuery.id(R.id.submit).enabled(true);

					}
				});
				break;
		}
	}

	/**
	 * Captures the order fields into a bundle for GlobalConstants.mIceSavedInstanceState. The keys
	 * must match those read in initData, getOrderUser and getPay_method; RuleId is written, but
	 * initData derives it from the car list at levelIndex.
	 */
	private Bundle getSaveState() {
		Bundle savedInstanceState = new Bundle();
		savedInstanceState.putString("RuleId", RuleId);
		savedInstanceState.putString("GetOnLongitude", GetOnLongitude);
		savedInstanceState.putString("GetOnLatitude", GetOnLatitude);
		savedInstanceState.putString("GetOnAddress", GetOnAddress);

		savedInstanceState.putString("from_address_desc", from_address_desc);
		savedInstanceState.putInt("from_address_accurate", from_address_accurate); // 获取起始地址精确
		savedInstanceState.putString("PassengerArea", PassengerArea);
		savedInstanceState.putString("PassengerPhone", PassengerPhone);
		savedInstanceState.putString("TakeLongitude", TakeLongitude + "");
		savedInstanceState.putString("TakeLatitude", TakeLatitude + "");
		savedInstanceState.putString("PayMethod", PayMethod);

		savedInstanceState.putString("GetOffAddress", GetOffAddress);
		savedInstanceState.putString("GetOffLongitude", GetOffLongitude);
		savedInstanceState.putString("GetOffLatitude", GetOffLatitude);
		savedInstanceState.putInt("to_address_accurate", to_address_accurate);

		savedInstanceState.putString("PassengerName", PassengerName);

		savedInstanceState.putInt("levelIndex",levelIndex);
		savedInstanceState.putString("DeptId",DeptId);
		savedInstanceState.putString("pay_group_name",pay_group_name);

		savedInstanceState.putString("needMile",needMile);
		savedInstanceState.putString("needTime",needTime);
		savedInstanceState.putString("CITY_CODE",CITY_CODE);

		return savedInstanceState;
	}
}
