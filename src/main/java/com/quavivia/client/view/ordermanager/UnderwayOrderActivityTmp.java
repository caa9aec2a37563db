/*
 * Shows one order on a map and keeps polling the server while the order status is 1 to 8. onCreate
 * builds the map and views, reads the order id and token, and calls startOrderDetailTask. That
 * request's success path updates the status panel through changeView and, for statuses 1 to 8,
 * calls getOrderStatusTask. Each of that request's callbacks updates the estimates and the driver
 * marker, then posts QUERY_ORDER_DETAIL_MSG, so the handler starts the detail request again after
 * a delay. The callbacks share order_status, _odd, the estimate strings and three markers, which
 * the menu popup and marker helpers also read. Statuses 9 to 12 end the loop by leaving the
 * screen.
 */
package com.quavivia.client.view.ordermanager;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.CarInfoDto;
import com.quavivia.client.dto.OrderDetailDto;
import com.quavivia.client.dto.OrderInfoDto;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.model.cache.NetFileHelper;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.DensityUtil;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.quavivia.client.view.MainMenuActivity;
import com.quavivia.client.view.WelcomeActivity;
import com.quavivia.client.view.user.LoginActivity;

import org.json.JSONObject;

/**
 * Only the AMapLocation overload of onLocationChanged acts on a fix. The platform LocationListener
 * methods are empty, so device location reaches this screen only through the AMap location proxy
 * started in startLocation.
 */
public class UnderwayOrderActivityTmp extends Activity implements
		AMapLocationListener, android.location.LocationListener, OnClickListener {
	private AMap aMap;
	private MapView mapView;

	/**
	 * -1 means no car-level icon has been chosen yet. setDriverMarkerIcon sets this field.
	 * getDriveMarkerView and handleDriverMarker use the default car drawable, or keep the layout's
	 * own icon, while it stays -1.
	 */
	private int driverIconResId = -1;

	/** 登录界面相关 **/
	private String user_token;

	/** 乘客订单相关 **/
	private String order_id;
	/** 当前订单状态 **/
	private int order_status;
	/** 初始化查询是不是第一次调用 **/
	private boolean isFirstCallDetail = true;
	/** 是不是只是来看订单状态的 **/
	private boolean isFromMain;
	/** 订单详情 **/
	private OrderDetailDto _odd;

	/** 实时查询订单标志 **/
	private final int QUERY_ORDER_DETAIL_MSG = 1;
	/** 地图缩放级别 **/
	private final int zoomLevel = 14;
	/** Animation相关 **/
	private final long duration = 500;

	/** 司机相关 **/
	private Marker driverMarker;
	/** 乘客位置相关 **/
	private Marker passengerMarker;
	/** 获取位置相关 **/
	private LocationManagerProxy locationManager;
	/**
	 * Marker for this device's own position. setLocation creates it only after both the passenger
	 * and driver markers exist, and changeView removes it outside statuses 3 and 4.
	 */
	private Marker locationMarker;

	/**
	 * Handles only the polling message. Every retry path in both request callbacks ends by posting
	 * QUERY_ORDER_DETAIL_MSG, which restarts the detail request and keeps the poll loop going.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_ORDER_DETAIL_MSG:
				// onDestroy removes pending messages, but a request that finishes after that can
				// still post a new one. isExit stops such a late message from starting another
				// request.
				if (!isExit) {
					startOrderDetailTask();
				}
				break;

			default:
				break;
			}
		}
	};

	/** 网络图片帮助类 **/
	private NetFileHelper mNetFileHelper;

	/** 页面上控件 **/
	private ImageView iv_traffic;
	private FrameLayout fl_root;
	private RelativeLayout rl_order_status;
	private LinearLayout ll_order_status;
	private ImageView iv_back;
	private ImageView iv_menu;
	private TextView tv_order_status;
	private TextView tv_order_charge;
	private TextView tv_order_done_mile_time;
	private FrameLayout fl_bottom;
	private Button btn_order_cancel;

	private RelativeLayout rl_driver_status;
	private ImageView iv_driver_img;
	private TextView tv_car_num;
	private TextView tv_driver_score;
	private TextView tv_car_type;
	private TextView tv_driver_name;

	private UiSettings mUiSettings;

	private ProgressDialog progressDialog = null;

	private MenuView menuView;
	
	/**
	 * Set to true in onDestroy and read by the handler. It has package access rather than private.
	 */
	boolean isExit = false;
	
	/**
	 * These three estimates start as "0" and are rewritten by getOrderStatusTask when the status
	 * is not 4. getDriveMarkerView and setMileTimeFee read them. estimate_mile is assigned the
	 * response value unchanged when that value is empty, so it can hold null.
	 */
	private String estimate_time = "0";
	private String estimate_mile = "0";
	private String estimate_fee = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.underway_order_activity);

		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its lifecycle call with the saved state before getMap is used in initMap.
		// Otherwise the map may not be ready.
		mapView.onCreate(savedInstanceState);

		// Views must be bound before initTask, because initTask shows the progress dialog and
		// schedules rl_order_status to appear. initData must run before the first request, because
		// that request reads user_token and order_id.
		initMap();
		initView();
		initData();
		initTask();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Runs once. It disables zoom buttons, tilt and rotation, and starts the camera at a fixed
		// coordinate at maximum zoom. The first order response moves the camera to the pickup
		// point at zoomLevel 14.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setRotateGesturesEnabled(false);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					39.915168, 116.403875), aMap.getMaxZoomLevel()));
		}
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		iv_traffic = (ImageView) findViewById(R.id.iv_traffic);

		fl_root = (FrameLayout) findViewById(R.id.fl_root);
		rl_order_status = (RelativeLayout) findViewById(R.id.rl_order_status);
		ll_order_status = (LinearLayout) findViewById(R.id.ll_order_status);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_order_charge = (TextView) findViewById(R.id.tv_order_charge);
		tv_order_done_mile_time = (TextView) findViewById(R.id.tv_order_done_mile_time);
		fl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);

		btn_order_cancel = (Button) findViewById(R.id.btn_order_cancel);

		rl_driver_status = (RelativeLayout) findViewById(R.id.rl_driver_status);
		iv_driver_img = (ImageView) findViewById(R.id.iv_driver_img);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_driver_score = (TextView) findViewById(R.id.tv_driver_score);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);

		iv_menu = (ImageView) findViewById(R.id.iv_menu);

		// LayoutTransition is used only from SDK level 12 up. Older devices change these
		// containers without animation.
		if (Build.VERSION.SDK_INT >= 12) {
			setLayoutTransition(fl_root);
			setLayoutTransition(ll_order_status);
			setLayoutTransition(fl_bottom);
		}

		iv_traffic.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_order_cancel.setOnClickListener(this);
		iv_menu.setOnClickListener(this);
		iv_driver_img.setOnClickListener(this);
	}

	/**
	 * Inflates a fresh marker view on every call. When both estimates are non-null, their text
	 * goes into the detail string resource, for example time "12" and mile "1.5". Otherwise the
	 * generic estimate text is shown. The chosen car-level icon replaces the layout's icon when
	 * one is set.
	 */
	private View getDriveMarkerView() {
		View v = getLayoutInflater().inflate(
				R.layout.underway_order_drive_marker, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_driver_marker_mile_time);
		if (estimate_time != null && estimate_mile != null) {
			String estimate_info = String.format(
					getString(R.string.underway_order_estimate_info_detail),
					estimate_time, estimate_mile);
			tv.setText(estimate_info);
		} else {
			tv.setText(R.string.underway_order_estimate_info);
		}
		if (driverIconResId != -1) {
			ImageView iv = (ImageView) v
					.findViewById(R.id.iv_driver_marker_icon);
			iv.setImageResource(driverIconResId);
		}
		return v;
	}

	/**
	 * The view is never attached to a window, so it has no size until measured by hand.
	 * UNSPECIFIED lets it take its natural width and height. It is laid out at the origin before
	 * its drawing cache is read as the marker bitmap.
	 */
	private Bitmap getViewBitmap(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;

	}

	/**
	 * Used for status 3. The bitmap is rebuilt on every poll so the estimate text drawn inside the
	 * marker stays current. An existing marker is moved and re-iconed instead of being added
	 * again.
	 */
	private void handleDriverInServiceMarker(LatLng latlng) {
		Bitmap bmp = getViewBitmap(getDriveMarkerView());
		if (driverMarker != null) {
			driverMarker.setPosition(latlng);
			driverMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
		} else {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latlng);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(bmp));
			driverMarker = aMap.addMarker(markerOption);
		}
	}

	/**
	 * 初始化数据解析相关类
	 */
	private void initData() {
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");

		// from_main decides what happens when the order reaches statuses 9 to 12; see
		// startOrderDetailTask.
		isFromMain = intent.getBooleanExtra("from_main", false);

		user_token = ShareFavors.getInstance().get("user_token");

		mNetFileHelper = NetFileHelper.getInstance();

	}

	/**
	 * 开始查询订单详情
	 */
	private void initTask() {
		// The progress dialog stays up until the first detail response succeeds. The status panel
		// appears after the 500 ms `duration`, so its layout transition can play.
		showProgress();
		startOrderDetailTask();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				rl_order_status.setVisibility(View.VISIBLE);
			}
		}, duration);
	}

	/**
	 * Completion hook shared by the camera animations, showDriverMarker and the menu's height
	 * animations. Callers chain the next step inside onFinish.
	 */
	private interface AnimCallback {
		void onFinish();
	}

	/**
	 * Status 3 draws the bitmap marker with live estimates. Any other status uses a plain
	 * drawable: the car-level icon if one was chosen, otherwise driver_car. A marker created here
	 * stays in driverMarker for later polls.
	 */
	private void handleDriverMarker(LatLng latlng, int status) {
		if (status == 3) {
			handleDriverInServiceMarker(latlng);
		} else {
			int iconResId;
			if (driverIconResId == -1) {
				iconResId = R.drawable.driver_car;
			} else {
				iconResId = driverIconResId;
			}
			if (driverMarker == null) {
				driverMarker = setMarker(latlng, iconResId);
			} else {
				driverMarker.setIcon(BitmapDescriptorFactory
						.fromResource(iconResId));
				driverMarker.setPosition(latlng);
			}
		}

	}

	/** 订单详情请求 */
	private void startOrderDetailTask() {
		// One round of polling. Success parses the status with -1 as the fallback, lets changeView
		// refresh the panel, and then branches on the status. Other errors, and network failures,
		// retry after 2 s instead of the 5 s the status request uses.
		TaskStart.getOrderShowTask(user_token, order_id, new HttpCallback() {

			@Override
			public void onSuccess(final Object result) {
				dissmissProgress();
				_odd = (OrderDetailDto) result;
				final OrderInfoDto oid = _odd.getOrder_info();
				if (oid != null) {
					String status = oid.getStatus();
					order_status = SomeLimit.getIntValue(status, -1);
					changeView(order_status, _odd);
					switch (order_status) {
					case 1:
					case 2:
					case 3:
					case 4:
						// Only the first time through: the camera moves to the pickup point, then
						// the passenger marker is placed, and only then does the status request
						// run. With no pickup coordinates, the marker is skipped and the status
						// request runs at once.
						if (passengerMarker == null) {
							final LatLng latlng = toLatLng(
									oid.getFrom_latitude(), oid.getFrom_longitude());
							if (latlng != null) {
								animateCamera(latlng, new AnimCallback() {
									@Override
									public void onFinish() {
										passengerMarker = setMarker(
												latlng, R.drawable.location_marker);
										getOrderStatusTask();
									}
								});
							} else {
								getOrderStatusTask();
							}
						} else {
							getOrderStatusTask();
						}
						// With status 4, the driver icon is refreshed from the car level on every
						// poll, even when changeView has already chosen one.
						if (order_status == 4) {
							setDriverMarkerIcon(_odd.getCar_info().getCar_level_id());
						}
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						// Runs once, when the passenger marker still exists. The marker is removed
						// and the camera is recentred on the driver. Later polls in statuses 5 to
						// 8 go straight to the status request.
						if (passengerMarker != null) {
							passengerMarker.remove();
							passengerMarker.destroy();
							passengerMarker = null;
							if (driverMarker != null) {
								animateCamera(
										driverMarker.getPosition(), null);
							}
						}
						getOrderStatusTask();
						break;
					case 9:
					case 10:
					case 11:
					case 12:
						// If the screen was opened from main, or at least one earlier detail
						// response has arrived, statuses 9 and 10 open AppraiseActivity with the
						// order id and 11 and 12 just close. On the very first response when not
						// opened from main, WelcomeActivity opens first unless
						// MainMenuActivity.mInt is 1. The return means no further request is
						// scheduled.
						if (isFromMain || !isFirstCallDetail) {
							if (order_status != 11
									&& order_status != 12) {
								Intent i = new Intent(UnderwayOrderActivityTmp.this,
										AppraiseActivity.class);
								i.putExtra("order_id", order_id);
								startActivity(i);
								finish();
							} else {
								finish();
							}
						} else {
							if (!isFromMain && MainMenuActivity.mInt != 1) {
								startActivity(WelcomeActivity.class);
							}
							finish();
						}
						return;
					default:
						break;
					}
				}
				// Cleared after any non-terminal response, including one with no order info. A
				// status in the 9 to 12 range seen later is then treated as reached during this
				// visit.
				isFirstCallDetail = false;
			}

			@Override
			public void TaskExcept(final String msg, final int errorCode) {
				// These two error codes log the user out, show the server message and replace this
				// screen with the login screen. Every other error code schedules a retry.
				if (errorCode == 3008
						|| errorCode == 3002) {
					Toast.makeText(UnderwayOrderActivityTmp.this, msg,
							Toast.LENGTH_LONG).show();
					SomeLimit.logout(UnderwayOrderActivityTmp.this);
					Intent intent = new Intent();
					intent.setClass(UnderwayOrderActivityTmp.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG,
							2000L);
				}
			}

			@Override
			public void NetExcept() {
				handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG,
						2000L);
			}
		});
	}

	/**
	 * Centres on the point at zoomLevel 14 over `duration` ms. onCancel does nothing, so the
	 * callback runs only when the animation completes, and any step chained in it runs only then.
	 */
	private void animateCamera(final LatLng latlng, final AnimCallback callback) {
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel),
				duration, new CancelableCallback() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onFinish() {
						if (callback != null) {
							callback.onFinish();
						}
					}
				});
	}

	/**
	 * Frames both points in one camera move, with 250 px of padding around the bounds, so the
	 * driver and the pickup point are both visible.
	 */
	private void animateBounds(final LatLng latlng, final LatLng ll,
			final AnimCallback callback) {
		LatLngBounds bounds = new LatLngBounds.Builder().include(latlng)
				.include(ll).build();
		aMap.animateCamera(CameraUpdateFactory
				.newLatLngBounds(bounds, 250), duration,
				new CancelableCallback() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onFinish() {
						if (callback != null) {
							callback.onFinish();
						}
					}
				});
	}

	/**
	 * 展示出司机的Marker
	 */
	private void showDriverMarker(final LatLng latlng,
			final AnimCallback callback) {
		// The camera moves only when the driver marker does not exist yet. It frames driver and
		// passenger together when the passenger marker is present, and centres on the driver
		// otherwise. With an existing marker the callback runs immediately, so the caller's marker
		// update and next poll are never skipped.
		if (driverMarker == null) {
			if (passengerMarker != null) {
				LatLng ll = passengerMarker.getPosition();
				animateBounds(latlng, ll, callback);
			} else {
				animateCamera(latlng, callback);
			}
		} else {
			if (callback != null) {
				callback.onFinish();
			}
		}
	}

	/** 取消订单的Dialog */
	private void showCancelOrderDialog() {
		// The negative button only closes the dialog. The positive button checks order_id before
		// showing progress and sending the cancel request.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UnderwayOrderActivityTmp.this);
		builder.setTitle(R.string.cancle_order);
		builder.setMessage(R.string.cancle_order_message);
		builder.setNegativeButton(R.string.action_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
					}
				});
		builder.setPositiveButton(R.string.action_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						if (TextUtils.isEmpty(order_id)) {
							showMsg(R.string.orderid_nokong);
						} else {
							showProgress();
							cancelOrderTask();
						}
					}
				});
		builder.create();
		builder.show();
	}

	/** 取消订单的线程开始 */
	private void cancelOrderTask() {
		// Success shows a toast and closes the screen. A server or network failure shows the
		// message, dismisses the progress dialog and keeps the screen open. The poll loop keeps
		// running while this request is in flight.
		TaskInfo.cancelOrderTask(user_token, order_id, new TaskCallBack() {
			@Override
			public void onSuccess(final JSONObject result) {
				showMsg(R.string.orderid_cancle);
				dissmissProgress();
				finish();
			}

			@Override
			public void TaskExcept(final String msg, final int errorCode) {
				showMsg(msg);
				dissmissProgress();
			}

			@Override
			public void NetExcept() {
				showMsg(R.string.net_error);
				dissmissProgress();
			}
		});
	}

	/**
	 * Refreshes the panel from one detail response. It picks the car icon if none is chosen yet,
	 * sets the status text, fills the driver panel from status 2 on, and turns device location
	 * tracking on only for statuses 3 and 4.
	 */
	private void changeView(final int status, final OrderDetailDto odd) {
		if(driverIconResId == -1) {
			CarInfoDto carinfo = odd.getCar_info();
			if(carinfo != null) {
				setDriverMarkerIcon(carinfo.getCar_level_id());
			}
		}
		switch (status) {
		case 1:
			btn_order_cancel.setVisibility(View.VISIBLE);
			tv_order_status.setText(R.string.order_dispatch);
			break;
		case 2:
			tv_order_status.setText(R.string.order_status2);
			break;
		case 3:
			tv_order_status.setText(R.string.order_status3);
			break;
		case 4:
			tv_order_status.setText(R.string.order_status4);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			tv_order_status.setText(R.string.order_status5);
			break;
		case 9:
			tv_order_status.setText(R.string.order_status6);
			// Status 9 hides the fare and distance lines that setMileTimeFee shows for statuses 5
			// to 8.
			tv_order_charge.setVisibility(View.GONE);
			tv_order_done_mile_time.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The cancel button is shown only in status 1, and it is hidden again once the status
		// moves past 1.
		if (status > 1) {
			// 订单状态有变化才有司机信息
			if (btn_order_cancel.getVisibility() == View.VISIBLE) {
				btn_order_cancel.setVisibility(View.GONE);
			}
			if (View.GONE == rl_driver_status.getVisibility()) {
				rl_driver_status.setVisibility(View.VISIBLE);
			}
			String url = odd.getDriver_info().getDriver_avatar();
			// 头像地址未变时不重复加载
			if(iv_driver_img.getTag() == null || !iv_driver_img.getTag().equals(url)) {
				iv_driver_img.setTag(url);
				mNetFileHelper.addTask(url, iv_driver_img);	
			}
			tv_car_num.setText(odd.getCar_info().getCar_no());
			tv_driver_score
					.setText(odd.getDriver_info().getDriver_rating());
			tv_car_type
					.setText(odd.getCar_info().getCar_model_name());
			tv_driver_name.setText(odd.getDriver_info().getDriver_name());
		}
		// startLocation does nothing when tracking is already running, so calling it on every poll
		// is harmless. Any other status stops tracking and removes the location marker.
		if (status == 4
				|| status == 3) {
			startLocation();
		} else {
			stopLocation();
			if(locationMarker != null) {
				locationMarker.remove();
				locationMarker.destroy();
			}
		}
	}
	
	/**
	 * Maps car level ids "1" to "8" to car drawables; for example "3" selects car_haohua. An
	 * unknown or non-numeric id leaves driverIconResId unchanged, because NumberFormatException is
	 * caught. Any chosen icon is applied at once to an existing driver marker.
	 */
	private void setDriverMarkerIcon(String carLevelId) {
		try {
			switch (Integer.valueOf(carLevelId)) {
			case 1:
				driverIconResId = R.drawable.car_jingji;
				break;
			case 2:
				driverIconResId = R.drawable.car_shushi;
				break;
			case 3:
				driverIconResId = R.drawable.car_haohua;
				break;
			case 4:
				driverIconResId = R.drawable.car_shangwu;
				break;
			case 5:
				driverIconResId = R.drawable.car_shehua;
				break;
			case 6:
				driverIconResId = R.drawable.car_tesila;
				break;
			case 7:
				driverIconResId = R.drawable.car_dell;
				break;
			case 8:
				driverIconResId = R.drawable.car_eup;
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {

		}
		if(driverIconResId != -1 && driverMarker != null) {
			driverMarker.setIcon(BitmapDescriptorFactory.fromResource(driverIconResId));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_traffic:
			// Flips traffic display and swaps the button image to match the new state.
			if (aMap.isTrafficEnabled()) {
				aMap.setTrafficEnabled(false);
				iv_traffic.setImageResource(R.drawable.traffic_close);
			} else {
				aMap.setTrafficEnabled(true);
				iv_traffic.setImageResource(R.drawable.traffic_open);
			}
			break;
		case R.id.iv_back:
			// Same rule as on the terminal path in startOrderDetailTask: WelcomeActivity opens
			// first unless MainMenuActivity.mInt is 1.
			if (MainMenuActivity.mInt != 1) {
				startActivity(WelcomeActivity.class);
			}
			finish();
			break;
		case R.id.btn_order_cancel:
			// 取消订单
			showCancelOrderDialog();
			break;
		case R.id.iv_driver_img:
			// Tapping the avatar calls the driver using the phone number from the last detail
			// response.
			UiUtil.callPhone(UnderwayOrderActivityTmp.this,
					_odd.getDriver_info().getDriver_phone());
			break;
		case R.id.iv_menu:
			// A new popup is built on every tap, sized to the root frame and anchored at the
			// bottom. onBackPressed uses the latest one to close it.
			menuView = new MenuView(UnderwayOrderActivityTmp.this, fl_root.getWidth(),
					fl_root.getHeight());
			menuView.showAtLocation(fl_root, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/** 关闭ProgressDialog */
	private void dissmissProgress() {
		// The field is reset only when the dialog was showing, and showProgress creates a dialog
		// only while the field is null. Together they keep at most one dialog tracked.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/** 显示ProgressDialog */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("loading...");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	/**
	 * 设置地图上的marker，乘客，司机。
	 */
	private Marker setMarker(LatLng latLng, int resId) {
		// Shared by the passenger, driver and location markers. Each call adds a new draggable
		// marker, and the caller keeps the returned reference so it can be moved or removed later.
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory.fromResource(resId));
		Marker marker = aMap.addMarker(markerOption);
		return marker;
	}

	/**
	 * 开始一个Activity
	 * 
	 * @param cls
	 */
	private void startActivity(Class<WelcomeActivity> cls) {
		// Overload that takes only the WelcomeActivity class. It is used on the exit paths that
		// return to the welcome screen.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	private void showMsg(final int resId) {
		Toast.makeText(UnderwayOrderActivityTmp.this, resId, Toast.LENGTH_SHORT)
				.show();
	}

	private void showMsg(final String msg) {
		Toast.makeText(UnderwayOrderActivityTmp.this, msg, Toast.LENGTH_SHORT)
				.show();
	}

	private LatLng toLatLng(String latitude, String longitude) {
		// Empty coordinates give null, and callers skip marker placement or camera moves on that
		// result.
		if(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			return null;
		}
		return new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));
	}

	/**
	 * LayoutTransition clones the APPEARING animator and retargets it to each child that appears,
	 * so new children grow horizontally from scale 0 to 1. The three other slots are set back to
	 * their own default animators.
	 */
	@SuppressLint("NewApi")
	private void setLayoutTransition(ViewGroup viewGroup) {
		LayoutTransition mTransition = new LayoutTransition();
		mTransition.setAnimator(LayoutTransition.APPEARING,
				ObjectAnimator.ofFloat(UnderwayOrderActivityTmp.this, "scaleX", 0f, 1f));
		mTransition.setAnimator(LayoutTransition.DISAPPEARING,
				mTransition.getAnimator(LayoutTransition.DISAPPEARING));
		mTransition.setAnimator(LayoutTransition.CHANGE_APPEARING,
				mTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
		mTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,
				mTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));
		viewGroup.setLayoutTransition(mTransition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive the activity's lifecycle calls to resume, pause, save and release
		// its map.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isExit is set before the messages are cleared, so a request finishing later cannot
		// restart polling. Location updates stop here so the proxy no longer calls back into this
		// activity.
		isExit = true;
		mapView.onDestroy();
		stopLocation();
		handler.removeMessages(QUERY_ORDER_DETAIL_MSG);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu, and closeMenu ignores it until the open animation has
		// finished. Only with no menu showing does back leave the screen.
		if(menuView != null && menuView.isShowing()) {
			menuView.closeMenu();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * The first fix is dropped unless both the passenger and driver markers already exist. Once
	 * the location marker exists, each fix just moves it.
	 */
	private void setLocation(LatLng latLng) {
		if(locationMarker == null) {
			if(passengerMarker != null && driverMarker != null) {
				locationMarker = setMarker(latLng, R.drawable.people);
			}
		} else {
			locationMarker.setPosition(latLng);
		}
	}
	

	/**
	 * Unused. Fixes arrive through the AMapLocation overload below.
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
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A null fix is ignored, and each non-null fix is converted to a map coordinate for
		// setLocation.
		if (aMapLocation != null) {
			setLocation(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
		}
	}
	
	/**
	 * Requests network-based AMap fixes every 2000 ms with a 0 m minimum distance, and GPS is
	 * enabled on the proxy. The null check makes repeated calls from changeView start tracking
	 * only once.
	 */
	private void startLocation() {
		if(locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.setGpsEnable(true);
			locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 0,
					this);
		}
	}
	
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
			locationManager = null;
		}
	}
	
	/** 订单状态请求的线程开始 */
	private void getOrderStatusTask() {
		// Second half of each poll round. Every outcome posts QUERY_ORDER_DETAIL_MSG after 5 s, so
		// the detail and status requests alternate. For statuses up to 2 the response is not read.
		// Otherwise order_status is overwritten with this response's status, which the menu then
		// reads.
		TaskStart.getOrderStatusTask(user_token,
				order_id, new HttpCallback() {

					@Override
					public void onSuccess(final Object result) {
						if (result != null) {
							if(order_status <= 2) {
								handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 5000L);
							} else {
								final OrderStatusDto mOrderStatusDto = (OrderStatusDto) result;
								order_status = SomeLimit.getIntValue(mOrderStatusDto.getStatus(), -1);
								// Estimates are left unchanged while the status is 4.
								if(order_status != 4) {
									estimate_time = mOrderStatusDto.getTime();
									if(!TextUtils.isEmpty(estimate_time)) {
										// Time is cut at the decimal point, so "12.7" becomes
										// "12". An empty value becomes "0".
										int tindex = estimate_time.indexOf(".");
										if(tindex != -1) {
											estimate_time = estimate_time.substring(0, tindex);
										}
									} else {
										estimate_time = "0";
									}
									estimate_mile = mOrderStatusDto.getMile();
									if(!TextUtils.isEmpty(estimate_mile)) {
										// Mile is read as an integer and divided by 1000. For
										// example "1500" gives 1.5 and is shown as "1.5". "1"
										// gives 0.001, which is not above the threshold, so it is
										// shown as "0".
										double mileTemp = Integer.valueOf(estimate_mile) / 1000.0;
										if(mileTemp > 0.001) {
											estimate_mile = String.format("%.1f", mileTemp);
										} else {
											estimate_mile = "0";
										}
									}
									estimate_fee = mOrderStatusDto.getFee();
									if(TextUtils.isEmpty(estimate_fee)) {
										estimate_fee = "0";
									}
								}
								// Shows the updated estimates only for statuses 5 to 8.
								setMileTimeFee();
								final LatLng driverLocation = toLatLng(mOrderStatusDto.getDriver_latitude(),
										mOrderStatusDto.getDriver_longitude()
										);
								if(driverLocation != null) {
									// With no driver marker yet, the camera moves first and the
									// marker is drawn when the animation ends. The next poll is
									// scheduled only then, so the two steps do not overlap.
									if (driverMarker == null) {
										showDriverMarker(driverLocation,
												new AnimCallback() {

													@Override
													public void onFinish() {
														handleDriverMarker(
																driverLocation,
																order_status);
														handler.sendEmptyMessageDelayed(
																QUERY_ORDER_DETAIL_MSG,
																5000L);
													}
												});
									} else {
										handleDriverMarker(driverLocation,
												order_status);
										handler.sendEmptyMessageDelayed(
												QUERY_ORDER_DETAIL_MSG,
												5000L);
									}
								} else {
									handler.sendEmptyMessageDelayed(
											QUERY_ORDER_DETAIL_MSG,
											5000L);
								}
							}
						} else {
							handler.sendEmptyMessageDelayed(
									QUERY_ORDER_DETAIL_MSG,
									5000L);
						}
					}

					@Override
					public void TaskExcept(final String msg, final int errorCode) {
						handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG,
								5000L);
					}

					@Override
					public void NetExcept() {
						handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG,
								5000L);
					}
				});
	}
	
	/**
	 * Applies only to statuses 5 to 8. Each line is filled, and made visible if hidden, only when
	 * its values are non-empty.
	 */
	private void setMileTimeFee() {
		switch(order_status) {
		case 5:
		case 6:
		case 7:
		case 8:
			if(!TextUtils.isEmpty(estimate_mile) && !TextUtils.isEmpty(estimate_time)) {
				String mile_time = String.format(getString(R.string.underway_order_done_mile_time), estimate_mile, estimate_time);
				tv_order_done_mile_time.setText(mile_time);
				if(tv_order_done_mile_time.getVisibility() == View.GONE) {
					tv_order_done_mile_time.setVisibility(View.VISIBLE);
				}
			}
			if(!TextUtils.isEmpty(estimate_fee)) {
				String str_fee = String.format(getString(R.string.underway_order_estimate_price), estimate_fee);
				Spannable sp = new SpannableString(str_fee);  
			    // Both spans cover the characters from index 3 up to, but not including, the last
			    // character. For example, a 10-character string gets indices 3 to 8 enlarged to 25
			    // dp, converted to px, and drawn in the fixed ARGB colour.
			    sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 25)), 3, str_fee.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			    sp.setSpan(new ForegroundColorSpan(0xff72af2d), 3, str_fee.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			    tv_order_charge.setText(sp);
				if(tv_order_charge.getVisibility() == View.GONE) {
					tv_order_charge.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Full-screen popup menu. The constructor inflates it, wires its items, chooses heights from
	 * the order status and starts the open animation. isLoadFinish stays false until that
	 * animation chain ends, and closeMenu ignores requests until then.
	 */
	class MenuView extends PopupWindow implements OnClickListener {
		private boolean isLoadFinish = false;
		private Context context;
		private FrameLayout fl_parent;
		private View view;
		private ImageView menu;
		private View v_line;
		private LinearLayout ll_a;
		private LinearLayout ll_b;
		
		private TextView tv_realtime_title;
		private TextView tv_vehicle_time_title;
		private TextView tv_start_location_title;
		private TextView tv_end_location_title;
		private TextView tv_passenger_title;
		private TextView tv_coupon_title;
		private TextView tv_account_title;

		private TextView tv_realtime;
		private TextView tv_vehicle_time;
		private TextView tv_start_location;
		private TextView tv_end_location;
		private TextView tv_passenger;
		private TextView tv_coupon;
		private TextView tv_account;

		@SuppressLint("NewApi")
		public MenuView(final Context _context, final int width, final int height) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = _context;
			view = inflater.inflate(R.layout.underway_order_menu, null);
			setContentView(view);
			setWidth(width);
			setHeight(height);
			menu = (ImageView) view.findViewById(R.id.iv_menu);
			menu.setOnClickListener(this);
			v_line = view.findViewById(R.id.v_line);
			TextView tv_order_detail = (TextView) view
					.findViewById(R.id.tv_order_detail);
			tv_order_detail.setOnClickListener(this);
			TextView tv_call_driver = (TextView) view
					.findViewById(R.id.tv_call_driver);
			tv_call_driver.setOnClickListener(this);
			TextView tv_order_cancel = (TextView) view
					.findViewById(R.id.tv_order_cancel);
			tv_order_cancel.setOnClickListener(this);

			fl_parent = (FrameLayout) view.findViewById(R.id.fl_parent);
			ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
			ll_b = (LinearLayout) view.findViewById(R.id.ll_b);
			// Every touch is consumed. An ACTION_UP whose point lies outside fl_parent's bounds
			// closes the menu, so tapping the dimmed area dismisses it.
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int top = fl_parent.getTop();
					int bottom = fl_parent.getBottom();
					int left = fl_parent.getLeft();
					int right = fl_parent.getRight();

					int y = (int) event.getY();
					int x = (int) event.getX();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < top || y > bottom || x < left || x > right) {
							closeMenu();
						}
					}
					return true;
				}
			});
			int line_height;
			int view_height;
			// From status 5 on, the cancel item and its divider are hidden, and the heights 220
			// and 118 are used instead of 200 and 169. openMenu converts both values from dp to
			// px.
			if (order_status >= 5) {
				view.findViewById(R.id.view_line).setVisibility(View.GONE);
				tv_order_cancel.setVisibility(View.GONE);
				line_height = 220;
				view_height = 118;
			} else {
				line_height = 200;
				view_height = 169;
			}
			openMenu(line_height, view_height);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_menu:
				closeMenu();
				break;
			case R.id.tv_order_detail:
				// Switches the menu from the action list to the order detail list, then fills it
				// from the last detail response.
				ll_a.setVisibility(View.GONE);
				ll_b.setVisibility(View.VISIBLE);

				initText();
				break;
			case R.id.tv_call_driver:
				String driverPhoneNum = _odd.getDriver_info().getDriver_phone();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. The menu closes only when there is a number.
				if(!TextUtils.isEmpty(driverPhoneNum)) {
					Intent intent = new Intent();  
				    intent.setAction(Intent.ACTION_DIAL);  
				    intent.setData(Uri.parse("tel:" + driverPhoneNum));  
				    startActivity(intent);
					closeMenu();
				}
				break;
			case R.id.tv_order_cancel:
				closeMenu();
				// order_status may have advanced since the menu opened, so it is checked again
				// before the cancel dialog is offered.
				if (order_status < 5) {
					showCancelOrderDialog();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Views are looked up again on each call. A field overwrites the layout text only when it
		 * is non-empty. Empty destination or coupon values hide that row and its title. An empty
		 * order type shows the account_people string.
		 */
		private void initText() {
			tv_realtime_title = (TextView) view.findViewById(R.id.tv_realtime_title);
			tv_vehicle_time_title = (TextView) view.findViewById(R.id.tv_vehicle_time_title);
			tv_start_location_title = (TextView) view.findViewById(R.id.tv_start_location_title);
			tv_end_location_title = (TextView) view.findViewById(R.id.tv_end_location_title);
			tv_passenger_title = (TextView) view.findViewById(R.id.tv_passenger_title);
			tv_coupon_title = (TextView) view.findViewById(R.id.tv_coupon_title);
			tv_account_title = (TextView) view.findViewById(R.id.tv_account_title);
			
			tv_realtime = (TextView) view.findViewById(R.id.tv_realtime);
			tv_vehicle_time = (TextView) view.findViewById(R.id.tv_vehicle_time);
			tv_start_location = (TextView) view.findViewById(R.id.tv_start_location);
			tv_end_location = (TextView) view.findViewById(R.id.tv_end_location);
			tv_passenger = (TextView) view.findViewById(R.id.tv_passenger);
			tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
			tv_account = (TextView) view.findViewById(R.id.tv_account);
			
			if(_odd != null) {
				final OrderInfoDto oid = _odd.getOrder_info();
				String service_name = oid.getService_name();
				if(!TextUtils.isEmpty(service_name)) {
					tv_realtime_title.setText(oid.getService_name());
				}
				String car_level_name = oid.getCar_level_name();
				if(!TextUtils.isEmpty(car_level_name)) {
					tv_realtime.setText(oid.getCar_level_name());
				}
				String book_time = oid.getBook_time();
				if(!TextUtils.isEmpty(book_time)) {
					tv_vehicle_time.setText(oid.getBook_time());
				}
				String from_address = oid.getFrom_address();
				if(!TextUtils.isEmpty(from_address)) {
					tv_start_location.setText(oid.getFrom_address());
				}
				String to_address = oid.getTo_address();
				if(!TextUtils.isEmpty(to_address)) {
					tv_end_location.setText(oid.getTo_address());
				} else {
					tv_end_location_title.setVisibility(View.GONE);
					tv_end_location.setVisibility(View.GONE);
				}
				String passenger = oid.getPassenger_name();
				if(!TextUtils.isEmpty(passenger)) {
					tv_passenger.setText(oid.getPassenger_name());
				}
				String coupon_name = oid.getCoupon_name();
				if(!TextUtils.isEmpty(coupon_name)) {
					tv_coupon.setText(oid.getCoupon_name());
				} else {
					tv_coupon_title.setVisibility(View.GONE);
					tv_coupon.setVisibility(View.GONE);
				}
				String pay_method = oid.getOrder_type();
				if(TextUtils.isEmpty(pay_method)) {
					tv_account.setText(R.string.account_people);
				} else {
					tv_account.setText(pay_method);
				}
			}
			
		}

		@SuppressLint("NewApi")
		private void openMenu(int line_height, final int view_height) {
			// Fades the popup background from fully transparent to translucent black over 400 ms.
			// ArgbEvaluator interpolates each colour channel separately, so the fade has no stray
			// intermediate colours.
			ValueAnimator animator = ObjectAnimator.ofInt(view,
					"backgroundColor", 0x0000000, 0xaa000000);
			animator.setDuration(400);
			animator.setEvaluator(new ArgbEvaluator());
			animator.setRepeatCount(0);
			animator.start();

			// The sequence runs in order: v_line grows to line_height, then ll_a becomes visible
			// and grows to view_height, then isLoadFinish is set. This takes two 200 ms steps,
			// while the 400 ms background fade runs alongside.
			AnimationEx anim = new AnimationEx(v_line, 0,
					DensityUtil.dip2px(context, line_height), new AnimCallback() {
						@Override
						public void onFinish() {
							ll_a.setVisibility(View.VISIBLE);
							AnimationEx anim_ll_a = new AnimationEx(ll_a, 0,
									DensityUtil.dip2px(context, view_height),
									new AnimCallback() {
										@Override
										public void onFinish() {
											isLoadFinish = true;
										}
									});
							ll_a.startAnimation(anim_ll_a);
						}
					});
			v_line.startAnimation(anim);
		}

		@SuppressLint("NewApi")
		private void closeMenu() {
			// Does nothing until the open animation has finished, so taps and back presses during
			// opening leave the menu up.
			if (isLoadFinish) {
				dismiss();
			}
		}
	}
	
	/**
	 * Animates a view's layout height linearly between two pixel values over 200 ms. It listens to
	 * itself so the callback fires when the animation ends, which is how the menu chains its
	 * steps.
	 */
	class AnimationEx extends Animation implements AnimationListener {
		private View _view;
		private int _fromHeight;
		private int _toHeight;
		private AnimCallback _callback;

		public AnimationEx(View view, int fromHeight, int toHeight,
				AnimCallback callback) {
			_view = view;
			_fromHeight = fromHeight;
			_toHeight = toHeight;
			_callback = callback;
			setDuration(200);
			setAnimationListener(this);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// The interpolated distance is truncated to whole pixels. For example, from 0 to 400
			// px at time 0.5 gives 200. Setting the layout params and requesting layout each frame
			// resizes the view.
			int dis = (int) ((_toHeight - _fromHeight) * interpolatedTime);
			int newHeight = _fromHeight + dis;
			_view.getLayoutParams().height = newHeight;
			_view.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			// true tells the framework that the animation changes the view's bounds, because the
			// height changes on each frame.
			return true;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (_callback != null) {
				_callback.onFinish();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}


}
