/*
 * Shows the waiting screen after an order is placed. A one-second timer feeds a Handler that
 * advances the shared counter GlobalConstants.recLen and redraws the elapsed time. A second timer
 * polls the order status every five seconds while isStart is true. Depending on the returned
 * status, the screen closes, shows a timeout dialog, or posts a sticky OrderIngEvent that leads to
 * OrderTrackingActivity after a 2.5-second delay. initView must run before initData, because
 * initData schedules the timer created in initView. The cancel button bypasses polling and routes
 * to CancelOrderActivity.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import client.xfzd.com.freamworklibs.util.CommonUtil;
import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.Coordinate;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.order.event.OrderEvent;
import com.quavivia.client.order.event.OrderIngEvent;
import com.quavivia.client.order.view.LessAccountCountDownDialog;
import com.quavivia.client.order.view.PlaceOrderAnimation;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderIngActivity extends BaseActivity {
	/**
	 * onActivityResult closes this screen when a result for this request code returns RESULT_OK.
	 */
	private static final Integer CANCEL_ORDER = Integer.valueOf(1002);
	private String city_code; 

	/**
	 * Starts from the "Order_id" extra. initData may replace it with the "UserOrder" extra. Every
	 * request and event uses this value.
	 */
	private String OrderId = "";  //订单号
	/**
	 * Gates the polling task. initData sets it to true once OrderId is settled, and cancelTimer2
	 * sets it back to false.
	 */
	private boolean isStart = false;
	private PlaceOrderAnimation placeOrderAnimation;  //下单动画
	/**
	 * Cleared when the user presses cancel. Poll results that arrive afterwards still update
	 * currentStatus but trigger no navigation.
	 */
	private boolean trueOrFalse = true; 
	private LessAccountCountDownDialog mLessAccountCountDownDialog;
	private LessAccountCountDownDialog mPromptCountDownDialog;
	private Timer  timer;
	private Timer timer2;
	private   String from_tag = "";
	/**
	 * Keeps the original "Order_id" extra, which is used when no "UserOrder" extra is supplied.
	 */
	private String Order_id = "";
	/**
	 * Holds the latest polled status. It stays empty until the first response.
	 */
	private String currentStatus = "";
	/**
	 * showPrompt only acts when this is "1" or "2".
	 */
	private String pay = "";//支付类型
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		DisplayMetrics metric1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric1);
		setContentView(R.layout.order_act_ordering);
	}

	@Override
	protected void initView() {
		if(getIntent().hasExtra("city_code")){
			city_code = getIntent().getStringExtra("city_code");
		}

		// Each missing extra defaults to an empty string.
		Order_id = getIntent().hasExtra("Order_id") ? getIntent().getStringExtra("Order_id") : "";
		OrderId = getIntent().hasExtra("Order_id") ? getIntent().getStringExtra("Order_id") : "";
		pay = getIntent().hasExtra("pay") ? getIntent().getStringExtra("pay") : "";
		placeOrderAnimation = (PlaceOrderAnimation)findViewById(R.id.anim);

		tv_timer = (TextView)findViewById(R.id.tv_timer);

		// The initial text uses the same mm分ss秒 pattern that calculationTime produces.
		tv_timer.setText("00分00秒");

		((AQuery) aQuery.id(R.id.order_cancel)).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trueOrFalse = false;
				loadingDialogShow(false); 
				// For these statuses, or before any status has arrived, the status is fetched
				// again before choosing where to go. Any other known status goes straight to the
				// cancel screen.
				if(currentStatus.equals("1") || currentStatus.equals("1.6") || currentStatus.equals("1.5") || currentStatus.equals("")){
					if(GlobalConstants.lastCoordinatePara == null) {
						// A default Coordinate is created so the getters below are never called on
						// null.
						GlobalConstants.lastCoordinatePara = new Coordinate(-1, 0, 0.00, 0.00);
					}
					AAClientProtocol.getOrderStatusTask( aQuery,OrderStatusDto.class,OrderId,
							GlobalConstants.lastCoordinatePara.getLatitude(),
							GlobalConstants.lastCoordinatePara.getLongitude(), 
							GlobalConstants.lastCoordinatePara.getTimestamp(),
							GlobalConstants.lastCoordinatePara.getDegrees(),
							new HttpCallBack<OrderStatusDto>(){
						@Override
						public void taskExcept(String errMsg, int errCode) {
						}
						@Override
						public void onSuccess(OrderStatusDto orderStatusDto) {
							currentStatus = orderStatusDto.getStatus();
							// If the fresh status is still one of these, the cancel screen opens
							// with orderSource "5" and the fresh status. Otherwise the order has
							// moved on, so the tracking screen opens instead.
							if(orderStatusDto.getStatus().equals("1") || orderStatusDto.getStatus().equals("1.6") || orderStatusDto.getStatus().equals("1.5")){
								Intent it = new Intent(OrderIngActivity.this, CancelOrderActivity.class);
								it.putExtra("orderId", OrderId);
								it.putExtra("from", "OrderIngActivity");
								it.putExtra("orderSource", "5");
								it.putExtra("currentStatus", currentStatus);
								it.putExtra("city_code", city_code);
								startActivity(it);
								finish();
								overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
							}else{
								goToOrderTrackingActivity();
							}
						}
						@Override
						public void onSuccess(List<OrderStatusDto> list) {
						}
						@Override
						public void netExcept(String errMsg, int errCode) {
						}
						@Override
						public void netStatus(boolean isNetOk, boolean isConnOk) {
						}
					});
				}else{
					Intent it = new Intent(OrderIngActivity.this, CancelOrderActivity.class);
					it.putExtra("orderId", OrderId);
					it.putExtra("from", "OrderIngActivity");
					it.putExtra("orderSource", "5");
					it.putExtra("currentStatus", currentStatus);
					it.putExtra("city_code", city_code);
					startActivity(it);
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}
		});

		((AQuery) aQuery.id(R.id.common_btn_exit)).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exit button goes to the tracking screen rather than simply closing.
				goToOrderTrackingActivity();
			}
		});

		// 標題隱去
		aQuery.id(R.id.order_cancel).gone();
		// The title bar starts hidden. initData makes the cancel button and the title layout
		// visible again.
		aQuery.id(R.id.common_title_line).gone();
		aQuery.id(R.id.common_layout_title).gone();
		aQuery.id(R.id.common_layout_title).background(0);
		aQuery.id(R.id.common_title_bottom_line).gone();
		aQuery.id(R.id.common_layout_title).backgroundColor(Color.TRANSPARENT);
		// The timer is created as a daemon but not scheduled until initData. If initData returns
		// early for lack of network, it never starts.
		timer = new Timer(true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CANCEL_ORDER.intValue() && resultCode == RESULT_OK ){
			finish();
		}
	}
	
	/**
	 * Clearing isStart as well means a polling run already queued on timer2 sends no request.
	 */
	private void cancelTimer2() {
		if (null != timer2) {
			timer2.cancel();
			timer2 = null;
		}
		isStart = false;
	}

	private void cancelTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	private void showPrompt() {
		if(OrderId.equals("") || Order_id.equals("")){
			return;
		}
		// Two stored flags suppress the prompt: ORDER_TIPS set to "0" turns it off everywhere, and
		// "prompt"+OrderId set to "close" turns it off for one order.
		if (ShareFavors.getInstance().get("ORDER_TIPS").equalsIgnoreCase("0")) { return; }// 不再提示，不弹出
		if (ShareFavors.getInstance().get("prompt" + OrderId).equals("close")) { return; }// 已提示过，不弹出
		if (!(pay.equals("1") || pay.equals("2")) ) { return; }
		// The dialog is built only once, and it is shown only on the call that builds it.
		if (null == mPromptCountDownDialog) {
			LessAccountCountDownDialog.Builder builder = new LessAccountCountDownDialog.Builder(this);
			mPromptCountDownDialog = builder.setTitle(R.string.place_order_desc).setNotAlert(false).setPositiveButton(R.string.ok,new LessAccountCountDownDialog.OnClickOk(){
						@Override
						public void clickOk(boolean dontAlert) { // true 不再提示了
							// OK marks this order as prompted. If "don't alert" was ticked, it
							// also stores the global opt-out and reports it to the server through
							// orderTips.
							ShareFavors.getInstance().put("prompt" + OrderId, "close");
							mPromptCountDownDialog.dismiss();
							if (dontAlert) {
								ShareFavors.getInstance().put("ORDER_TIPS", "0");
								orderTips();
							}
						}
			}).create();

			if (!mPromptCountDownDialog.isShowing()) {
				mPromptCountDownDialog.show();
			}
		}

	}

	public void orderTips() {
		// Sends "0" to the server, and every response or error is ignored.
		AAClientProtocol.orderTips(aQuery,Object.class,"0",new HttpCallBack<Object>(){
			@Override
			public void taskExcept(String errMsg, int errCode) {
				
			}
			@Override
			public void onSuccess(Object body) {
			}
			@Override
			public void onSuccess(List<Object> list) {
				
			}
			@Override
			public void netExcept(String errMsg, int errCode) {
				
			}
			@Override
			public void netStatus(boolean isNetOk, boolean isConnOk) {
				
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){

		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back also leaves for the tracking screen. The key is still passed to the superclass
			// afterwards.
			goToOrderTrackingActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goToOrderTrackingActivity() {
		Bundle bundle = new Bundle();
		// The tracking screen receives the order id under "UserOrder" together with from_tag and
		// city_code.
		bundle.putString("UserOrder", OrderId);
		bundle.putString("from_tag", from_tag);
		bundle.putString("city_code", city_code);
		Intent intent = new Intent(this, OrderTrackingActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// The shared counter is reset so the next waiting screen starts from zero.
		GlobalConstants.recLen = 0;
		finish();
	}

	private TextView tv_timer;
	//handler,接受到消息后就会执行此方法 
	final Handler handler = new Handler(){
		// The Handler is built on the activity's main thread, so the TextView update runs there
		// rather than on the timer's thread. Only message what == 1 advances the count.
		public void handleMessage(android.os.Message msg) { 
			if(msg.what == 1){
				GlobalConstants.recLen++;
				tv_timer.setText(calculationTime(GlobalConstants.recLen));
			}
			super.handleMessage(msg);
		};
	};

	/** 每秒通知handler更新计时 */  
	TimerTask task = new TimerTask() { 
		public void run() { 
			// Runs on the timer thread and only posts a message, leaving the view update to the
			// Handler.
			Message message = new Message(); 
			message.what = 1; 
			handler.sendMessage(message); 
		} 
	}; 
	@Override
	protected void initData() {

		// With no network the method returns before either timer is scheduled, so no clock runs
		// and no polling happens.
		if(!SystemInfoUtil.isNetworkAvailable() ) {
			toastShow(this, R.string.network_unable);
			return;
		}
		if(getIntent().hasExtra("from_tag")){
			from_tag = getIntent().getStringExtra("from_tag");
		}

		isStart = false;
		// The first tick comes after one second, then one arrives every second.
		timer.schedule(task, 1000 , 1000);
		final HttpCallBack<OrderStatusDto> httpCallBack = new HttpCallBack<OrderStatusDto>() {
			@Override
			public void taskExcept(String errMsg, int errCode) {
				// Failures stop polling but leave the elapsed-time clock running.
				CommonUtil.toast(1, R.string.except_data);
				cancelTimer2();
			}

			@Override
			public void onSuccess(OrderStatusDto orderStatusDto) {
				currentStatus = orderStatusDto.getStatus();
				if(trueOrFalse){
					

					// For status "2" or "3", cancel is hidden and both timers stop. The first time
					// this order reaches either status, the current time is stored under
					// "arrearage"+OrderId; later polls never overwrite it. A sticky OrderIngEvent
					// then leads to the tracking screen.
					if (orderStatusDto.getStatus().equals("2") || orderStatusDto.getStatus().equals("3")) {
						placeOrderAnimation.setOrder_status(3);
						((AQuery) aQuery.id(R.id.order_cancel)).visibility(View.GONE);
						if(TextUtils.isEmpty(ShareFavors.getInstance().get("arrearage" + OrderId))){
							long currentTime = System.currentTimeMillis();
							ShareFavors.getInstance().put("arrearage" + OrderId, currentTime+"");
						}
						cancelTimer();
						cancelTimer2();
						EventBus.getDefault().postSticky(new OrderIngEvent(OrderId));
					}

					// Status "11" or "12" stops both timers and broadcasts a cancel OrderEvent. It
					// then shows a non-cancelable dialog whose button closes this screen.
					if (orderStatusDto.getStatus().equals("12") || orderStatusDto.getStatus().equals("11")) {
						cancelTimer();
						cancelTimer2();
						EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderStatus.cancel));
						final AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.dialog_timeout_layout);
						
						Button positiveButton = (Button)window.findViewById(R.id.positiveButton); 
						positiveButton.setOnClickListener(new View.OnClickListener() { 
							@Override 
							public void onClick(View v) { 
								dlg.dismiss();
								finish();
							}
						});
					}

					// These statuses also stop polling and hand off to the tracking screen through
					// the sticky event.
					if (orderStatusDto.getStatus().equals("4") || orderStatusDto.getStatus().equals("6") || orderStatusDto.getStatus().equals("7") || orderStatusDto.getStatus().equals("8") ) {
						cancelTimer();
						cancelTimer2();
						EventBus.getDefault().postSticky(new OrderIngEvent(OrderId));
					}

					// Status "9" stops both timers and closes the screen without going anywhere
					// else.
					if (orderStatusDto.getStatus().equals("9")) {
						cancelTimer();
						cancelTimer2();
						finish();
					}
				}
			}

			@Override
			public void onSuccess(List<OrderStatusDto> list) {
			}

			@Override
			public void netExcept(String errMsg, int errCode) {
				CommonUtil.toast(1, R.string.net_error);
				cancelTimer2();
			}

			@Override
			public void netStatus(boolean isNetOk,boolean isConnOk) {
			}
		};

		// The first run has no delay and may fire before isStart is set below. In that case it
		// sends nothing, and polling really begins five seconds later.
		timer2 = new Timer();
		TimerTask task2 = new TimerTask() {
			@Override
			public void run() {
				if(isStart) {
					if(GlobalConstants.lastCoordinatePara == null) {
						GlobalConstants.lastCoordinatePara = new Coordinate(-1, 0, 0.00, 0.00);
					}
					AAClientProtocol.getOrderStatusTask( aQuery,OrderStatusDto.class,OrderId,
							GlobalConstants.lastCoordinatePara.getLatitude(),
							GlobalConstants.lastCoordinatePara.getLongitude(), 
							GlobalConstants.lastCoordinatePara.getTimestamp(),
							GlobalConstants.lastCoordinatePara.getDegrees(),
							httpCallBack);
				}
			}
		};
		timer2.schedule(task2, 0, 5000);
		// With a non-empty "UserOrder" extra, OrderId takes that value and the shared counter
		// continues from where it was. Otherwise the counter resets, Order_id is used, and an
		// ordering OrderEvent is broadcast. Both paths end with animation state 2 and polling
		// enabled.
		if(getIntent().hasExtra("UserOrder") && !TextUtils.isEmpty(getIntent().getStringExtra("UserOrder"))){ //有订单号
			OrderId = getIntent().hasExtra("UserOrder") ? getIntent().getStringExtra("UserOrder") : "";
			((AQuery) aQuery.id(R.id.order_cancel)).visible();
			((AQuery) aQuery.id(R.id.common_layout_title)).visible();
			placeOrderAnimation.setOrder_status(2);

			isStart = true;
		}else{
			placeOrderAnimation.setOrder_status(1);
			GlobalConstants.recLen=0;	
			OrderId = Order_id;
			((AQuery) aQuery.id(R.id.order_cancel)).visible();
			((AQuery) aQuery.id(R.id.common_layout_title)).visible();
			placeOrderAnimation.setOrder_status(2);


			EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderStatus.ordering));
			isStart = true;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Picks up a sticky OrderIngEvent that was posted while the screen was not visible.
		showOrderTracking();
	}

	private void showOrderTracking() {
		OrderIngEvent event = EventBus.getDefault().getStickyEvent(OrderIngEvent.class);
		if (event != null) {
			onEventMainThread(event);
			EventBus.getDefault().removeStickyEvent(event);
		}
	}
	public void onEventMainThread(final OrderIngEvent event){
		// When the screen is not visible nothing happens here. A sticky event then stays pending
		// until onResume.
		if(isOnScreen()){
			AQUtility.postDelayed(new Runnable() {

				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("UserOrder", event.getOrderId());
					bundle.putString("from_tag", from_tag);
					bundle.putString("city_code", city_code);
					Intent intent = new Intent(OrderIngActivity.this, OrderTrackingActivity.class);
					intent.putExtras(bundle);
					// The sticky event is removed before navigating, so a later onResume does not
					// start a second tracking screen.
					EventBus.getDefault().removeStickyEvent(event);
					startActivity(intent);
					finish();
				}
			}, 2500);
		}
	}


	/** 格式化时间 */
	public String calculationTime(int time) {
		// The seconds are turned into milliseconds and formatted as minutes and seconds. For
		// example, 75 becomes 75000 ms and shows 01分15秒. Hours are not shown, so 3661 shows
		// 01分01秒.
		String shijian = "";
		SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");
		shijian = formatter.format(time * 1000);
		return shijian;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers are stopped on destroy, so neither the clock nor the polling keeps running
		// for a closed screen.
		cancelTimer();
		cancelTimer2();
	}
}
