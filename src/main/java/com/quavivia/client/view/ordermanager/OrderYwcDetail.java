/*
 * Shows one order's details, filled in from a server request after the screen is built. onCreate
 * shows a progress dialog, builds the views and wires the clicks, then asks TaskInfo for the order
 * named by the "order_id" extra. The request passes the token stored under "user_token". On
 * success the JSON becomes an OrderDetailDto whose order, car and driver parts are kept in fields
 * for later clicks. Every callback path ends by dismissing the dialog. The dialog lives in a
 * static field that initDialog or initCancelDialog must fill before dialogShow runs.
 */
package com.quavivia.client.view.ordermanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.R;
import com.quavivia.client.order.beans.CarInfoDto;
import com.quavivia.client.dto.DriverInfoDto;
import com.quavivia.client.dto.OrderDetailDto;
import com.quavivia.client.dto.OrderInfoDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;

import org.json.JSONObject;

public class OrderYwcDetail extends BaseActivity {

	private ImageButton imageBtn_left;

	private TextView usecar_time;
	private TextView oncar_address;
	private TextView offcar_address;
	private TextView service_type;
	private TextView passager;
	private TextView consume_money;
	private RelativeLayout usecar_info;
	private RelativeLayout consume;
	private TextView appraise;
	private RatingBar rating;
	private OrderInfoDto order; // 订单数据
	private CarInfoDto car;
	private DriverInfoDto driver;
	/**
	 * Static, so one dialog is shared by every instance; each init method replaces it.
	 */
	private static ProgressDialog dialog;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Window Feature
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is created and shown before the layout is set, so it covers the screen while
		// the request runs.
		initDialog(OrderYwcDetail.this);
		dialogShow();
		// requestWindowFeature above must come before setContentView, because Android rejects
		// window features requested after content is set.
		setContentView(R.layout.order_ywc_detail);
		findViews();
		setListeners();

		 // A missing extra gives null here, and that null is sent to the request as the order id.
		 orderId = getIntent().getStringExtra("order_id");
		 //订单详细接口
		TaskInfo.getOrderShowTask(ShareFavors.getInstance().get("user_token"),
				orderId, new TaskCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						OrderDetailDto odd = null;
						try {
							// 把json数据转换为对象
							odd = JsonAPI.jsonToObject(OrderDetailDto.class,
									result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// These three fields stay null until this callback runs, which is why the
						// usecar_info click checks driver.
						order = odd.getOrder_info();
						car = odd.getCar_info();
						driver = odd.getDriver_info();
						// 给UI控件设置数据
						usecar_time.setText(order.getBook_time());
						oncar_address.setText(order.getFrom_address());
						offcar_address.setText(order.getTo_address());
						// Service name and car level are joined with a "*" between them, as are
						// passenger name and phone below.
						service_type.setText(order.getService_name() + "*"
								+ order.getCar_level_name());
						passager.setText(order.getPassenger_name() + "*"
								+ order.getPassenger_phone());
						consume_money.setText(getString(R.string.money_marke)
								+ order.getSub_amount());
						// Not clickable, so the bar only shows the stored grade.
						rating.setClickable(false);
						rating.setRating(order.getGrade());
						// Dismissed only after every view is filled, so the dialog covers the
						// whole update.
						dialogDimss();

					}

					@Override
					public void NetExcept() {
						Toast.makeText(OrderYwcDetail.this,
								getString(R.string.net_error),
								Toast.LENGTH_LONG).show();
						// On a network failure no fields are set, so driver stays null and the
						// usecar_info click shows the no-order toast.
						dialogDimss();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						// Shows the message returned for the failed task; errorCode is not used
						// here.
						Toast.makeText(OrderYwcDetail.this, msg,
								Toast.LENGTH_LONG).show();
						dialogDimss();
					}
				});
	}

	@Override
	protected void findViews() {

		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		usecar_time = (TextView) findViewById(R.id.usecar_time);
		oncar_address = (TextView) findViewById(R.id.oncar_address);
		offcar_address = (TextView) findViewById(R.id.offcar_address);
		service_type = (TextView) findViewById(R.id.service_type);
		passager = (TextView) findViewById(R.id.passager);
		usecar_info = (RelativeLayout) findViewById(R.id.usecar_info);
		consume = (RelativeLayout) findViewById(R.id.consume);
		consume_money = (TextView) findViewById(R.id.consume_money);
		rating = (RatingBar) findViewById(R.id.rating);

	}

	@Override
	protected void setListeners() {
		imageBtn_left.setOnClickListener(this);
		usecar_info.setOnClickListener(this);
		consume.setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the ids below are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
			
		case R.id.tv_title:
			finish();
			break;
		case R.id.usecar_info:
			// driver is null until the detail request succeeds; car is read together with it on
			// the next lines.
			if(driver!=null){
			Intent intent = new Intent(OrderYwcDetail.this,
					CarInfoActivity.class);
			intent.putExtra("drivername", driver.getDriver_name());
			intent.putExtra("score", driver.getDriver_rating());
			intent.putExtra("cartype", car.getCar_model_name());
			intent.putExtra("carnum", car.getCar_no());
			startActivity(intent);
			}else{
				Toast.makeText(OrderYwcDetail.this,
						getString(R.string.no_order_info),
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.consume:

			Intent i = new Intent(OrderYwcDetail.this,
					TravelConsumeActivity.class);
			// Passed under "order", the key TravelConsumeActivity reads with getSerializableExtra.
			i.putExtra("order", order);
			startActivity(i);
			break;

		default:
			break;
		}
	}
	/**
	 * Not cancelable, so the back key does not dismiss it.
	 */
	public static void initDialog(Context cxt) {
		dialog = new ProgressDialog(cxt);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		//点击返回键和搜索键后dialog不消失
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes only the search key; every other key goes on to the
				// dialog's default handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;// 拦截搜索按键事件
			}
		});
	}
	
	/**
	 * Same as initDialog but cancelable, so the back key cancels this one.
	 */
	public void initCancelDialog(Context cxt) {
		dialog = new ProgressDialog(cxt);
		dialog.setMessage("loading...");
		dialog.setCancelable(true);
		//点搜索键后dialog不消失
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;// 拦截搜索按键事件
			}
		});
	}
	public void dialogShow() {
		// Checks isShowing first so a dialog already on screen is not shown again; dialog must
		// already be set by an init method.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dialogDimss() {
		// The null check lets this run even when no init method was called.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
