/*
 * Tracks one ride order on a map and keeps polling the server until the order reaches a final
 * status. onCreate reads the order id and token, shows a progress dialog and fetches order
 * details; each detail response sets order_status, refreshes the panels through changeView and, by
 * status range, places the pickup marker, requests estimates and the driver's path, or leaves the
 * screen. The path response starts a MoveMarkThread that moves the driver marker and draws the
 * travelled line, then posts back to the handler, which refreshes the mileage and fee text and
 * fetches details again. Failures reschedule the same fetch, so the loop runs until onDestroy sets
 * isExit. A MenuView popup shows order details, a dial action and, for low statuses, cancellation.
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
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.CarInfoDto;
import com.quavivia.client.dto.OrbitInfoDto;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class UnderwayOrderActivity extends Activity implements
		AMapLocationListener, android.location.LocationListener, View.OnClickListener {

	// Obtained in initData; changeView uses it to load the driver's avatar URL into iv_driver_img.
	private NetFileHelper mNetFileHelper;

	// Resizes a view's layout height from _fromHeight to _toHeight over 200 ms and reports
	// completion through AnimCallback; MenuView.openMenu chains two of these so the second starts
	// only after the first ends.
	class AnimationEx extends Animation implements Animation.AnimationListener {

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
			// The int cast truncates: going from 0 to 400 px at interpolatedTime 0.5 gives dis 200
			// and a height of 200.
			int dis = (int) ((_toHeight - _fromHeight) * interpolatedTime);
			int newHeight = _fromHeight + dis;
			// Writing the layout height and requesting layout is what actually resizes the view;
			// willChangeBounds returning true tells the framework that bounds change on each
			// frame.
			_view.getLayoutParams().height = newHeight;
			_view.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The callback is optional, so a null one just ends the animation.
			if (_callback != null) {
				_callback.onFinish();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	};

	/**
	 * 动画完成回调函数
	 *
	 */
	private interface AnimCallback {
		public void onFinish();
	}

	/**
	 * 更新司机图标
	 */
	private int driverIconResId = -1;

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	// What handler acts on: 1 re-runs the detail fetch, 2 refreshes the in-trip mileage, time and
	// fee text.
	private final int QUERY_ORDER_DETAIL_MSG = 1;
	private final int QUERY_ORDER_SET_MILE_MSG = 2;
	// Zoom used by animateCamera when centring on a single point.
	private final int zoomLevel = 14;
	// 500 ms, used for camera animations and as the delay before the status panel is shown;
	// MoveMarkThread has its own field of the same name.
	private final long duration = 500;

	private ImageView iv_traffic;
	private ImageView iv_back;
	private ImageView iv_menu;
	private Button btn_order_cancel;
	private TextView tv_order_status;
	private TextView tv_order_charge;
	private TextView tv_order_done_mile_time;
	private FrameLayout fl_root;
	private FrameLayout fl_bottom;
	private RelativeLayout rl_order_status;
	private LinearLayout ll_order_status;

	// Both come from the launching intent in initData; isFromMain decides where a terminal status
	// sends the user.
	private String order_id;
	private boolean isFromMain;
	// 订单状态
	private int order_status;

	private ImageView iv_driver_img;
	private TextView tv_car_num;
	private TextView tv_driver_score;
	private TextView tv_car_type;
	private TextView tv_driver_name;
	private RelativeLayout rl_driver_status;
	private String user_token;
	/**
	 * 司机位置Marker
	 */
	private Marker driverMarker;
	/**
	 * 当前定位位置
	 */
	private Marker locationMarker;
	// Non-null only while device location updates are running; startLocation and stopLocation use
	// null as the on/off flag.
	private LocationManagerProxy locationManager;
	// Placed at the pickup point for statuses 1 to 4 and removed on the first detail response with
	// status 5 to 8.
	private Marker passengerMarker;

	// Created on the main thread, so background work (MoveMarkThread) reaches the UI by posting
	// here: message 1 re-runs the detail fetch unless the activity is exiting, message 2 refreshes
	// the trip text.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_ORDER_DETAIL_MSG:
				if (!isExit) {
					startOrderDetailTask();
				}
				break;
			case QUERY_ORDER_SET_MILE_MSG:
				setMileTimeFee();
				break;
			}
		}
	};
	/**
	 * 是否第一次调用接口
	 */
	private boolean isFirstCallDetail = true;
	// Latest detail response; read by the menu and the driver-image click, and cleared in
	// onDestroy.
	private OrderDetailDto _odd;
	private ProgressDialog progressDialog = null;
	// Fingerprint of the last path batch; an equal value in the next response means nothing new,
	// so no thread is started and the next poll is just scheduled.
	private String md5;// 司机轨迹点集md5

	// 不断添加轨迹
	Polyline orbitPolylineTmp = null;
	// The drawn travelled path; orbitPolylineTmp holds the previous line while its replacement is
	// added.
	Polyline orbitPolyline = null;

	/**
	 * 订单菜单
	 */
	private MenuView menuView;

	// Filled by getOrderStatusTask and read by getDriveMarkerView and setMileTimeFee; they stay
	// null until the first status response that isn't status 4.
	private String estimate_time = null;// 预估时间
	private String estimate_mile = null;// 预估里程
	private String estimate_fee = null;// 预估价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.underway_order_activity);
		mapView = (MapView) findViewById(R.id.map);
		// MapView.onCreate must run before initMap asks it for the map, and initTask needs the
		// views and the id and token that initView and initData set.
		mapView.onCreate(savedInstanceState);
		initMap();
		initView();
		initData();
		initTask();
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// The null check keeps this one-time; the camera starts at a fixed point at maximum zoom
		// until the order's own coordinates arrive.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setRotateGesturesEnabled(false);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							39.915168,
							116.403875),
					aMap.getMaxZoomLevel()));
		}
	}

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
		// 效果逐步显现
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
	 * 获取司机位置图标
	 */
	private View getDriveMarkerView() {
		// Inflates the marker layout fresh on each call: its text shows estimate time and mileage
		// once both are known, otherwise a default string, and the car icon is swapped in once a
		// car level has been mapped.
		View v = getLayoutInflater().inflate(
				R.layout.underway_order_drive_marker, null);
		TextView tv = (TextView) v
				.findViewById(R.id.tv_driver_marker_mile_time);
		if (estimate_time != null && estimate_mile != null) {
			String estimate_info = String.format(
					getString(R.string.underway_order_estimate_info_detail),
					estimate_time, estimate_mile);
			tv.setText(estimate_info);
		} else {
			tv.setText(R.string.underway_order_estimate_info);
		}
		if (driverIconResId != -1) {
			ImageView iv = (ImageView) v.findViewById(R.id.iv_driver_marker_icon);
			iv.setImageResource(driverIconResId);
		}
		return v;
	}

	/**
	 * 根据view生成bitmap图片
	 * @param view
	 */
	private Bitmap getViewBitmap(View view) {

		// The view is not attached, so it is measured with UNSPECIFIED specs to take its natural
		// size and then laid out so the drawing cache has something to capture.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();

		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * 设置司机行程中图标
	 * @param latlng
	 */
	private void handleDriverInServiceMarker(LatLng latlng) {
		// A new bitmap is built each time so the marker picks up the latest estimates; an existing
		// marker is moved and re-iconed instead of being added again.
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

	private void initData() {
		Intent intent = getIntent();
		// order_id is passed to every request; from_main defaults to false when absent.
		order_id = intent.getStringExtra("order_id");
		isFromMain = intent.getBooleanExtra("from_main", false);
		user_token = ShareFavors.getInstance().get("user_token");
		mNetFileHelper = NetFileHelper.getInstance();
	}

	/**
	 * 开启网络异步任务
	 */
	private void initTask() {
		// The progress dialog stays until the first detail response succeeds; the status panel
		// appears after the 500 ms delay.
		showProgress();
		startOrderDetailTask();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				rl_order_status.setVisibility(View.VISIBLE);
			}
		}, duration);

	}

	// Status 3 draws the driver as the rendered estimate view; any other status uses the car
	// drawable, falling back to driver_car when no car level has been mapped.
	private void handleDriverMarker(LatLng latlng, int newStatus) {

		if (newStatus == 3) {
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
				driverMarker.setIcon(BitmapDescriptorFactory.fromResource(iconResId));
				driverMarker.setPosition(latlng);
			}
		}
	}

	/**
	 * 开启行程中订单任务
	 */
	private void startOrderStatusTask() {
		// The orbit request's second argument is "0" before the driver marker exists and "1"
		// afterwards.
		String s = (driverMarker == null) ? "0"
				: "1";
		TaskStart.getDriverOrbitTask(order_id, s, new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				// For statuses 2 and below the path data is not used. Every branch here ends by
				// scheduling a detail fetch, either directly after 5 s or through the messages
				// MoveMarkThread posts when it finishes.
				if (order_status <= 2) {
					handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 5000);
				} else {
					if (result != null) {
						final OrbitInfoDto dto = (OrbitInfoDto) result;
						final List<LatLng> lls = dto.getOrbits();

						if (!TextUtils.isEmpty(md5)) {
							if (md5.equals(dto.getMd5())) {
								handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 5000);
								return;
							}
						}
						md5 = dto.getMd5();

						// 更新间隔时间
						final int rate;
						// Seconds over which the whole batch is replayed; values below 1 become 1,
						// so a rate of 0 gives the thread 1000 ms.
						if (dto.getRate() < 1) {
							rate = 1;
						} else {
							rate = dto.getRate();
						}

						final List<Integer> orderStatuss = dto.getStatuss();
						if (lls != null) {

							LatLng latlng;
							// Without a marker the batch's last point is used for framing; with
							// one, the first point.
							if (driverMarker == null) {
								latlng = lls.get(lls.size() - 1);
							} else {
								latlng = lls.get(0);
							}

							if (driverMarker == null) {
								// showDriverMarker only moves the camera; the thread then finds
								// driverMarker still null and takes its branch that draws the
								// whole batch at once and creates the marker, so only later
								// batches are animated point by point.
								showDriverMarker(latlng, new AnimCallback() {

									@Override
									public void onFinish() {
										// 总时间除以总轨迹点数为每步的时间间隔
										new Thread(new MoveMarkThread(lls,order_status, rate, orderStatuss)).start();
									}
								});
							} else {
								// 总时间除以总轨迹点数为每步的时间间隔
								new Thread(new MoveMarkThread(lls, order_status,
										rate, orderStatuss)).start();
							}
						} else {
							handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 5000);
						}

					} else {
						handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG,
								5000);
					}
				}

			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
				handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 5000);

			}

			@Override
			public void NetExcept() {
				handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 5000);

			}
		});

	}

	/**
	 * 开启订单详情任务
	 */
	private void startOrderDetailTask() {
		TaskStart.getOrderShowTask(user_token, order_id, new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				dissmissProgress();
				_odd = (OrderDetailDto) result;
				OrderInfoDto oid = _odd.getOrder_info();
				if (oid != null) {
					String status = oid.getStatus();
					// A missing or non-numeric status becomes -1, which matches no case below, so
					// only changeView runs for it.
					order_status = SomeLimit.getIntValue(status, -1);

					changeView(order_status, _odd);

					// Statuses 1 to 4. On the first pass the camera moves to the pickup point and
					// only when that animation finishes is the passenger marker added and the
					// estimate and path requests started.
					switch (order_status) {
					case 1:// 预约成功
					case 2:// 调度中
					case 3:// 已接单
					case 4:// 已到达上车点
						if (passengerMarker == null) {
							final LatLng latlng = toLatLng(oid.getFrom_latitude(), oid.getFrom_longitude());
							// With an empty pickup coordinate toLatLng returns null and neither
							// request is started for this response.
							if (latlng != null) {
								animateCamera(latlng, new AnimCallback() {

									@Override
									public void onFinish() {
										passengerMarker = setMarker(latlng, R.drawable.location_marker);
										getOrderStatusTask();
										startOrderStatusTask();
									}
								});
							}
						} else {
							getOrderStatusTask();
							startOrderStatusTask();
						}
						// Status 4 refreshes the car icon from the latest car level.
						if (order_status == 4) {
							setDriverMarkerIcon(_odd.getCar_info()
									.getCar_level_id());
						}
						break;
					case 5: // 行程中
					case 6:// 行程结束
					case 7:// 待支付
					case 8:// 已支付
						// The pickup marker is removed only once, on the first 5 to 8 response
						// after it existed, and the camera then recentres on the driver.
						if (passengerMarker != null) {
							passengerMarker.remove();
							passengerMarker.destroy();
							passengerMarker = null;

							if (driverMarker != null) {
								setDriverMarkerIcon(_odd.getCar_info().getCar_level_id());
								// 移动到司机位置
								animateCamera(driverMarker.getPosition(), null);
							}
						}
						getOrderStatusTask();
						//每隔5秒取一次司机轨迹信息
						startOrderStatusTask();
						break;
					// Terminal statuses. On the first response of a screen not opened from main it
					// simply leaves, opening WelcomeActivity first when MainMenuActivity.mInt is
					// not 1; otherwise statuses 9 and 10 open AppraiseActivity with the order id
					// and 11 and 12 just finish.
					case 9:// 已点评
					case 10:// 订单终止
					case 11:// 终止点评
					case 12:// 取消订单
						showMsg("order_status:" + order_status);
						if (!isFromMain && isFirstCallDetail) {
							if (!isFromMain && MainMenuActivity.mInt != 1) {
								startActivity(WelcomeActivity.class);
							}
							finish();
						} else {
							if(order_status!=11&&order_status!=12){
								Intent i = new Intent(UnderwayOrderActivity.this,
										AppraiseActivity.class);
								i.putExtra("order_id", order_id);
								startActivity(i);
								finish();
							}else{
								finish();
							}
						}
						return;
					}
				}
				// Reached only when the response did not hit a terminal status, so later terminal
				// responses take the appraise path.
				isFirstCallDetail = false;
			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
				// These two error codes show the server message, log out and open LoginActivity;
				// any other error or a network failure retries the detail fetch after 2 s. A
				// duration of 1 is Toast.LENGTH_LONG.
				if (errorCode == 3008 || errorCode == 3002) {
					Toast.makeText(UnderwayOrderActivity.this, msg,
							1).show();
					SomeLimit.logout(UnderwayOrderActivity.this);
					Intent intent = new Intent();
					intent.setClass(UnderwayOrderActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 2000);
				}
			}

			@Override
			public void NetExcept() {
				handler.sendEmptyMessageDelayed(QUERY_ORDER_DETAIL_MSG, 2000);

			}
		});

	}

	// Zooms to level 14 at the point over 500 ms; onCancel does nothing, so the callback runs only
	// if the animation completes.
	private void animateCamera(LatLng latlng, final AnimCallback callback) {
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel),
				duration, new AMap.CancelableCallback() {

					@Override
					public void onFinish() {
						if (callback != null) {
							callback.onFinish();
						}
					}

					@Override
					public void onCancel() {

					}
				});
	}

	private void animateBounds(LatLng latlng, LatLng ll,
			final AnimCallback callback) {
		// Frames both points with 250 px padding, used to show driver and pickup together.
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(latlng)
				.include(ll)
				.build();
		aMap.animateCamera(
				CameraUpdateFactory.newLatLngBounds(bounds, 250),
				duration,
				new AMap.CancelableCallback() {

					@Override
					public void onFinish() {
						if (callback != null) {
							callback.onFinish();
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	// With no driver marker yet, frames driver and pickup when a pickup marker exists, otherwise
	// centres on the driver; with a marker, runs the callback at once.
	private void showDriverMarker(LatLng latlng, final AnimCallback callback) {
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

	private void showCancelOrderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cancle_order);
		builder.setMessage(R.string.cancle_order_message);
		builder.setNegativeButton(R.string.action_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setPositiveButton(R.string.action_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty order id only shows a message; otherwise the progress dialog
						// stays up until the cancel request answers.
						if (TextUtils.isEmpty(order_id)) {
							showMsg(R.string.orderid_nokong);
						} else {
							// 启动等待圈
							showProgress();
							cancelOrderTask();
						}
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * 取消预订单
	 */
	private void cancelOrderTask() {
		// Success toasts, hides progress and closes the screen; a task or network failure shows a
		// message and leaves the screen open.
		TaskInfo.cancelOrderTask(user_token, order_id, new TaskCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				showMsg(R.string.orderid_cancle);
				dissmissProgress();
				finish();
			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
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

	private void changeView(int status, OrderDetailDto odd) {
		// The first call with car info maps the car level to an icon; later calls leave it until
		// setDriverMarkerIcon is called again.
		if (driverIconResId == -1) {
			CarInfoDto carinfo = odd.getCar_info();
			if(carinfo!=null){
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
			setMileTimeFee();
			break;
		case 9:
			tv_order_status.setText(R.string.order_status6);
			tv_order_charge.setVisibility(View.GONE);
			tv_order_done_mile_time.setVisibility(View.GONE);
			break;
		}

		// Past status 1 the cancel button hides and the driver panel shows. The avatar is fetched
		// only when its URL differs from the one stored in the view tag, so the same URL on every
		// 5 s poll loads once, while a null URL always passes.
		if (status > 1) {
			if (btn_order_cancel.getVisibility() == View.VISIBLE) {
				btn_order_cancel.setVisibility(View.GONE);
			}
			if (View.GONE == rl_driver_status.getVisibility()) {
				rl_driver_status.setVisibility(View.VISIBLE);
			}
			String url = odd.getDriver_info().getDriver_avatar();
			if (url == null || !url.equals(iv_driver_img.getTag())) {
				iv_driver_img.setTag(url);
				mNetFileHelper.addTask(url, iv_driver_img);
			}
			tv_car_num.setText(odd.getCar_info().getCar_no());
			tv_driver_score.setText(odd.getDriver_info().getDriver_rating());
			tv_car_type.setText(odd.getCar_info().getCar_model_name());
			tv_driver_name.setText(odd.getDriver_info().getDriver_name());
		}

		// Device location is tracked only for statuses 3 and 4; any other status stops updates and
		// removes the location marker from the map.
		if(status == 3 || status == 4)
		{
			startLocation();
		}
		else
		{
			stopLocation();

			if(locationMarker != null)
			{
				locationMarker.remove();
				locationMarker.destroy();
			}
		}
	}

	private void setDriverMarkerIcon(String carLevelId) {
		try {
			// Car levels 1 to 8 choose a drawable; other numbers keep the previous icon, and a
			// null or non-numeric id throws NumberFormatException, which is caught so nothing
			// changes.
			switch (Integer.valueOf(carLevelId)) {
			case 1:// 经济型
				driverIconResId = R.drawable.car_jingji;
				break;
			case 2:// 舒适型
				driverIconResId = R.drawable.car_shushi;
				break;
			case 3:// 豪华型
				driverIconResId = R.drawable.car_haohua;
				break;
			case 4:// 商务型
				driverIconResId = R.drawable.car_shangwu;
				break;
			case 5:// 奢华型
				driverIconResId = R.drawable.car_shehua;
				break;
			case 6:// 特斯拉
				driverIconResId = R.drawable.car_tesila;
				break;
			case 7:// 戴尔
				driverIconResId = R.drawable.car_dell;
				break;
			case 8:// eup电动汽车
				driverIconResId = R.drawable.car_eup;
				break;
			}

		} catch (NumberFormatException e) {

		}

		// Applies the mapped icon to an existing marker; before any mapping (-1) the marker is
		// left alone.
		if (driverIconResId != -1 && driverMarker != null) {
			driverMarker.setIcon(BitmapDescriptorFactory
					.fromResource(driverIconResId));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_traffic:
			// Toggles the traffic layer and swaps the button image to match.
			if (aMap.isTrafficEnabled()) {
				aMap.setTrafficEnabled(false);
				iv_traffic.setImageResource(R.drawable.traffic_close);
			} else {
				aMap.setTrafficEnabled(true);
				iv_traffic.setImageResource(R.drawable.traffic_open);
			}
			break;
		case R.id.iv_back:
			if (MainMenuActivity.mInt != 1) {
				startActivity(WelcomeActivity.class);
			}
			finish();
			break;
		case R.id.btn_order_cancel:
			showCancelOrderDialog();
			break;
		case R.id.iv_driver_img:
			UiUtil.callPhone(this, _odd.getDriver_info().getDriver_phone());
			break;
		case R.id.iv_menu:
			// A new popup is built on every tap, sized to the root layout and anchored to its
			// bottom.
			menuView = new MenuView(UnderwayOrderActivity.this,
					fl_root.getWidth(), fl_root.getHeight());
			menuView.showAtLocation(fl_root, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;
		}
	}

	/**
	 * MenuView
	 *
	 */
	class MenuView extends PopupWindow implements View.OnClickListener {
		private View view;
		private ImageView menu;
		private Context context;
		private View v_line;
		private FrameLayout fl_parent;
		private LinearLayout ll_a;
		private LinearLayout ll_b;
		private boolean isLoadFinish = false;
		private TextView tv_realtime_title;// 实时用车
		private TextView tv_vehicle_time_title;// 用车时间
		private TextView tv_start_location_title;// 起点
		private TextView tv_end_location_title;// 终点
		private TextView tv_passenger_title;// 乘车人
		private TextView tv_coupon_title;// 优惠券
		private TextView tv_account_title;// 费用结算
		private TextView tv_realtime;
		private TextView tv_vehicle_time;
		private TextView tv_start_location;
		private TextView tv_end_location;
		private TextView tv_passenger;
		private TextView tv_coupon;
		private TextView tv_account;

		@SuppressLint("NewApi")
		public MenuView(Context _context, int width, int height) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = _context;
			view = inflater.inflate(R.layout.underway_order_menu, null);
			setContentView(view);

			setWidth(width);
			setHeight(height);

			// 响应点击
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

			view.setOnTouchListener(new View.OnTouchListener() {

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

			// 控制显示内容
			if (order_status >= 5) {
				view.findViewById(R.id.view_line).setVisibility(View.GONE);
				tv_order_cancel.setVisibility(View.GONE);
				line_height = 220;
				view_height = 118;
			} else {
				line_height = 200;
				view_height = 169;
			}
			openMenu(line_height,view_height);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_menu:
				closeMenu();
				break;
			case R.id.tv_order_detail:
				ll_a.setVisibility(View.GONE);
				ll_b.setVisibility(View.VISIBLE);
				initText();
				break;
			case R.id.tv_call_driver:
				// ACTION_DIAL opens the dialer with the number filled in; an empty number does
				// nothing and the menu stays open.
				String driverPhoneNum = _odd.getDriver_info().getDriver_phone();
				if (!TextUtils.isEmpty(driverPhoneNum)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + driverPhoneNum));
					startActivity(intent);
					closeMenu();
				}
				break;
			case R.id.tv_order_cancel:
				closeMenu();
				// order_status is rechecked because polling may have moved it past 4 since the
				// menu opened.
				if (order_status < 5) {
					showCancelOrderDialog();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Views are looked up when details are first requested. Empty fields keep the layout's
		 * text, except destination and coupon, whose rows are hidden; an empty order type shows a
		 * fixed string. With _odd null nothing is filled.
		 */
		private void initText() {
			tv_realtime_title = (TextView) view
					.findViewById(R.id.tv_realtime_title);
			tv_vehicle_time_title = (TextView) view
					.findViewById(R.id.tv_vehicle_time_title);
			tv_start_location_title = (TextView) view
					.findViewById(R.id.tv_start_location_title);
			tv_end_location_title = (TextView) view
					.findViewById(R.id.tv_end_location_title);
			tv_passenger_title = (TextView) view
					.findViewById(R.id.tv_passenger_title);
			tv_coupon_title = (TextView) view
					.findViewById(R.id.tv_coupon_title);
			tv_account_title = (TextView) view
					.findViewById(R.id.tv_account_title);
			tv_realtime = (TextView) view.findViewById(R.id.tv_realtime);
			tv_vehicle_time = (TextView) view
					.findViewById(R.id.tv_vehicle_time);
			tv_start_location = (TextView) view
					.findViewById(R.id.tv_start_location);
			tv_end_location = (TextView) view.findViewById(R.id.tv_end_location);
			tv_passenger = (TextView) view.findViewById(R.id.tv_passenger);
			tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
			tv_account = (TextView) view.findViewById(R.id.tv_account);

			if (_odd != null) {
				OrderInfoDto oid = _odd.getOrder_info();

				String service_name = oid.getService_name();
				if (!TextUtils.isEmpty(service_name)) {
					tv_realtime_title.setText(oid.getService_name());
				}
				String car_level_name = oid.getCar_level_name();
				if (!TextUtils.isEmpty(car_level_name)) {
					tv_realtime.setText(oid.getCar_level_name());
				}
				String book_time = oid.getBook_time();
				if (!TextUtils.isEmpty(book_time)) {
					tv_vehicle_time.setText(oid.getBook_time());
				}
				String from_address = oid.getFrom_address();
				if (!TextUtils.isEmpty(from_address)) {
					tv_start_location.setText(oid.getFrom_address());
				}
				String to_address = oid.getTo_address();
				if (!TextUtils.isEmpty(to_address)) {
					tv_end_location.setText(oid.getTo_address());
				}else{
					tv_end_location_title.setVisibility(View.GONE);
					tv_end_location.setVisibility(View.GONE);
				}
				String passenger = oid.getPassenger_name();
				if (!TextUtils.isEmpty(passenger)) {
					tv_passenger.setText(oid.getPassenger_name());
				}
				String coupon_name = oid.getCoupon_name();
				if (!TextUtils.isEmpty(coupon_name)) {
					tv_coupon.setText(oid.getCoupon_name());
				}else{
					tv_coupon_title.setVisibility(View.GONE);
					tv_coupon.setVisibility(View.GONE);
				}
				String pay_method = oid.getOrder_type();
				if (TextUtils.isEmpty(pay_method)) {
					tv_account.setText(R.string.account_people);
				} else {
					tv_account.setText(pay_method);
				}
			}

		}

		/**
		 * 打开菜单
		 *
		 */
		@SuppressLint("NewApi")
		private void openMenu(final int line_height,final int view_height) {
			// 背景色渐变动画
			ValueAnimator animator = ObjectAnimator.ofInt(view,
					"backgroundColor", 0x00000000, 0xaa000000);
			// Fades the popup background between the two ARGB colours over 400 ms.
			animator.setDuration(400);
			animator.setEvaluator(new ArgbEvaluator());
			animator.setRepeatCount(0);
			animator.start();

			// lineview高度动画
			v_line.startAnimation(new AnimationEx(v_line, 0, DensityUtil
					.dip2px(context, line_height), new AnimCallback() {

				@Override
				public void onFinish() {
					ll_a.setVisibility(View.VISIBLE);
					AnimationEx anim_ll_a = new AnimationEx(ll_a, 0,
							DensityUtil.dip2px(context, view_height),
							new AnimCallback() {

						@Override
						public void onFinish() {
							// Set only after both 200 ms animations finish, about 400 ms after
							// opening.
							isLoadFinish = true;
						}
					});
					ll_a.startAnimation(anim_ll_a);
				}
			}));
		}

		/**
		 * 关闭菜单
		 *
		 */
		@SuppressLint("NewApi")
		private void closeMenu() {
			// Close requests before the opening animation finishes are ignored, so a back press or
			// outside tap in that window does nothing.
			if (isLoadFinish) {
				dismiss();
			}
		}

	}

	/**
	 * 按轨迹点移动司机图标并绘制行程轨迹
	 *
	 */
	class MoveMarkThread implements Runnable {

		private List<LatLng> _endLatLngs;
		private int _order_status;
		private long duration;
		private List<Integer> _statuss;

		public MoveMarkThread(List<LatLng> endLatLngs,
				int new_status, int durationSec, List<Integer> statuss) {
			_endLatLngs = endLatLngs;
			_statuss = statuss;
			_order_status = new_status;
			// Seconds to milliseconds: a rate of 3 gives 3000 ms for the batch.
			duration = durationSec * 1000;
		}

		@Override
		public void run() {

			if (driverMarker != null) {
				long start = SystemClock.uptimeMillis();
				LatLng endLatLng = null;
				float t = 0;
				// Time per point: 3000 ms over 6 points gives 500 ms each. The loop below spins
				// until that step's time has passed, and start advances by exactly perDuration per
				// point so steps stay on schedule whatever work is done in between.
				long perDuration = duration / _endLatLngs.size();
				for (int i = 0; i < _endLatLngs.size(); i++) {
					endLatLng = _endLatLngs.get(i);
					Interpolator interpolator = new LinearInterpolator();
					do {
						long elapsed = SystemClock.uptimeMillis() - start;
						t = interpolator.getInterpolation((float) elapsed
								/ perDuration);
					} while (!(t >= 1));

					// 有效轨迹更新
					if (_statuss.get(i) >= 6) {
						if (orbitPolyline == null) {
							orbitPolyline = aMap.addPolyline(new PolylineOptions().add(_endLatLngs.get(0)).width(16)
										.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.orbit_bg)));
						} else {
							orbitPolylineTmp = orbitPolyline;
							List<LatLng> _endLatLngsTemp = new ArrayList<LatLng>();
							_endLatLngsTemp.addAll(orbitPolylineTmp.getPoints());
							_endLatLngsTemp.add(_endLatLngs.get(i));
							orbitPolyline = aMap.addPolyline(new PolylineOptions().addAll(_endLatLngsTemp).width(16)
									.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.orbit_bg)));
							if (orbitPolylineTmp != null) {
								orbitPolylineTmp.remove();
								orbitPolylineTmp = null;
							}
						}
					}

					// 设置微车位置
					if (_order_status > 2) {
						driverMarker.setPosition(endLatLng);
					}

					start = start + perDuration;
					// isExit is checked after each point so the replay stops once the activity is
					// destroyed.
					if (isExit) {
						return;
					}
				}
			} else {
				// 有效轨迹更新
				if (_order_status >= 6 && _statuss != null && _statuss.size() > 0) {
					if (_statuss.get(0) < 6) {
						for (int i = 0; i < _statuss.size(); i++) {
							if (_statuss.get(i) >= 6) {
								orbitPolyline = aMap.addPolyline(new PolylineOptions().addAll(_endLatLngs.subList(i, _endLatLngs.size()))
										.width(16).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.orbit_bg)));
								break;
							}
						}
					} else {
						orbitPolyline = aMap.addPolyline(new PolylineOptions()
								.addAll(_endLatLngs).width(16).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.orbit_bg)));
					}
				}

				// 设置微车位置
				if(_order_status>2){
					// The driver marker is created or moved to the batch's last point.
					LatLng latlngMarker = _endLatLngs.get(_endLatLngs.size()-1);
					handleDriverMarker(latlngMarker, _order_status);
				}
			}
			// Posts back to the main-thread handler: refresh the trip text, then fetch details
			// again, which continues the polling loop.
			handler.sendEmptyMessage(QUERY_ORDER_SET_MILE_MSG);
			handler.sendEmptyMessage(QUERY_ORDER_DETAIL_MSG);

		}

	}

	private Marker setMarker(LatLng latLng, int resId) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory.fromResource(resId));
		return aMap.addMarker(markerOption);
	}

	// Nulling the dialog lets showProgress create a fresh one later; showProgress does nothing
	// while one exists.
	private void dissmissProgress() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("loading...");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	/**
	 * 启动页面
	 *
	 * @param cls
	 */
	private void startActivity(Class<WelcomeActivity> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	private void showMsg(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 实例化LatLng
	 *
	 * @param latitude
	 * @param longitude
	 * @return 实例化的LatLng对象
	 */
	private LatLng toLatLng(String latitude, String longitude) {

		// Both strings must be non-empty, otherwise null is returned and callers skip the point;
		// non-numeric text makes Double.valueOf throw.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

			return new LatLng(Double.valueOf(latitude),
					Double.valueOf(longitude));
		}

		return null;
	}

	@SuppressLint("NewApi")
	private void setLayoutTransition(ViewGroup viewGroup) {
		// Installs a custom appearing animator and reassigns the other three slots to the
		// transition's own current animators.
		LayoutTransition mTransition = new LayoutTransition();
		mTransition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator
				.ofFloat(this, "scaleX", 0, 1));
		mTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,
				mTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));
		mTransition.setAnimator(LayoutTransition.DISAPPEARING,
				mTransition.getAnimator(LayoutTransition.DISAPPEARING));
		mTransition.setAnimator(LayoutTransition.CHANGE_APPEARING,
				mTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
		viewGroup.setLayoutTransition(mTransition);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle call forwarded to it.
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		_odd = null;
		stopLocation();
		// isExit makes the handler ignore later fetch messages and stops a running MoveMarkThread
		// at its next point; removing queued fetch messages keeps a pending one from firing.
		isExit = true;
		handler.removeMessages(QUERY_ORDER_DETAIL_MSG);//停止刷新获取订单详情
	}

	private boolean isExit = false;
	@Override
	public void onBackPressed() {
		// While the menu is showing, back only asks it to close, which is ignored until the
		// opening animation has finished.
		if (menuView != null && menuView.isShowing()) {
			menuView.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	// Platform location callbacks are empty; positions arrive through the AMapLocation overload
	// below.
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
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			setLocation(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
		}
	}

	private void startLocation() {
		if (locationManager == null) {
			// Starts once: the "lbs" provider every 2000 ms with no minimum distance, delivering
			// to onLocationChanged(AMapLocation).
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.setGpsEnable(true);
			locationManager.requestLocationData("lbs", 2000, 0, this);
		}
	}

	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
			locationManager = null;
		}
	}

	private void setLocation(LatLng latLng)
	{
		// The device marker is first created only when both passenger and driver markers exist;
		// after that it is only moved.
		if(locationMarker == null)
		{
			if (passengerMarker != null && driverMarker != null) {
				locationMarker = setMarker(latLng, R.drawable.people);
			}
		}
		else
		{
			locationMarker.setPosition(latLng);
		}
	}

	/**
	 * 获取订单状态及预估时间、里程、费用
	 */
	private void getOrderStatusTask()
	{
		TaskStart.getOrderStatusTask(user_token, order_id,
				new HttpCallback() {
			@Override
			public void onSuccess(Object result) {
				if(result!=null)
				{
					OrderStatusDto mOrderStatusDto = (OrderStatusDto) result;

					order_status = SomeLimit.getIntValue(mOrderStatusDto.getStatus(), -1);

					if(order_status!=4)
					{
						estimate_time = mOrderStatusDto.getTime();
						if (!TextUtils.isEmpty(estimate_time)) {
							int tindex = estimate_time.indexOf(".");
							if (tindex != -1) {
								estimate_time = estimate_time.substring(0, tindex);
							}
						} else {
							estimate_time = "0";
						}

						estimate_mile = mOrderStatusDto.getMile();
						if (!TextUtils.isEmpty(estimate_mile)) {
							// The mileage string is parsed as an integer and divided by 1000:
							// "2345" gives 2.345 and shows "2.3", while "1" gives 0.001, which is
							// not above 0.001, so it shows "0".
							double mileTemp = Integer.valueOf(estimate_mile) / 1000.0;
							if (mileTemp > 0.001) {
								estimate_mile = String.format("%.1f", mileTemp);
							} else {
								estimate_mile = "0";
							}
						}

						estimate_fee = mOrderStatusDto.getFee();
						if (TextUtils.isEmpty(estimate_fee)) {
							estimate_fee = "0";
						}
					}
				}
			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
			}

			@Override
			public void NetExcept() {
			}
		});
	}

	/**
	 * 设置行程中的里程、时间和费用
	 */
	private void setMileTimeFee() {
		// Only statuses 5 to 8 show trip text; other statuses leave the views as they are.
		switch (order_status) {
		case 5:
		case 6:
		case 7:
		case 8:
			// Mileage and time are shown only when both are present, and the row is made visible
			// if it was hidden.
			if (!TextUtils.isEmpty(estimate_mile) && !TextUtils.isEmpty(estimate_time)) {
				String mile_time = String.format(getString(R.string.underway_order_done_mile_time), estimate_mile, estimate_time);
				tv_order_done_mile_time.setText(mile_time);
				if (tv_order_done_mile_time.getVisibility() == View.GONE) {
					tv_order_done_mile_time.setVisibility(View.VISIBLE);
				}
			}
			if (!TextUtils.isEmpty(estimate_fee)) {
				String str_fee = String.format(getString(R.string.underway_order_estimate_price), estimate_fee);
				Spannable sp = new SpannableString(str_fee);
				// Styles from index 3 up to, but not including, the last character of the
				// formatted fee: for a 10-character string that is characters 3 to 8, enlarged to
				// 25 dp and coloured.
				sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 25)), 3, str_fee.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(0xFF72AF2D), 3, str_fee.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_order_charge.setText(sp);
				if (tv_order_charge.getVisibility() == View.GONE) {
					tv_order_charge.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

}
