/*
 * Lets a signed-in user see their balance and top it up by a fixed amount through one of several
 * payment channels, and opens the voucher and recharge-history screens. Each resume, and each
 * return from the voucher or payment screens, calls getData, which may first run the gift task and
 * then fetches the passenger balance. A payment click turns the spinner's choice into an amount
 * string and starts a server task. That task answers to a CallBack tagged with the request kind,
 * whose onSuccess switches on the tag to open a web screen or the UnionPay plugin. The shared
 * ProgressDialog is shown before most tasks and closed by the callback.
 */
package com.quavivia.client.view.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.quavivia.client.R;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ApkInstaller;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMainActivity extends BaseActivity {

	private ImageButton imageBtn_left;
	private TextView tv_zhifubao, tv_yinlian,tv_paypal,tv_daijinjuan,tv_ufc,
			tv_can_use_amount, tv_title;
	private Spinner sp_amount;
	/**
	 * Choices offered by the spinner; payment handlers strip the ￥ sign and append two zeros, so
	 * "￥300" is sent as "30000".
	 */
	private static final String[] check_amount = { "￥100", "￥200", "￥300",
			"￥400", "￥500", "￥1000" };
	private ArrayAdapter<String> adapter;
	/**
	 * Last spinner choice, set by the item-selected listener; every payment branch in onClick
	 * reads it.
	 */
	private String select_str;
	/**
	 * Tags passed to CallBack so one callback class can tell which request answered.
	 */
	private static final int GET_AMOUNT = 1040;
	private static final int GO_ZHIFUBAO = 1041;
	private static final int GO_YINLIAN = 1042;
	private static final int GO_UFC = 1043;
	private static final int GO_PAYPAL=1044;
	private TextView tv_right;

	/**
	 * Compared with the return value of UPPayAssistEx.startPay in handleMsg to decide whether to
	 * offer installing or upgrading the plugin.
	 */
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * Request code for the voucher screen and the Alipay/PayPal web screen; any result with this
	 * code triggers a balance reload.
	 */
	private static final int REQUEST_CODE = 1100;
	/** 支付控件接口参数 */
	private String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main_lay);
		findViews();
		setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void getData() {
		// initDialog builds the dialog non-cancelable; the balance load makes it cancelable so a
		// slow query can be dismissed, and nothing sets it back for later payment tasks.
		dialog.setCancelable(true);
		dialogShow();
		//判断营销服务是否开启
		if("1".equals(((ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service")).getGift_enable())){
			TaskStart.getGiftAmountTask(ShareFavors.getInstance().get("user_token"),
					new HttpCallback() {
						
						// On success, network failure or any error other than the two logout
						// codes, the balance query follows, so the screen still gets its amount.
						@Override
						public void onSuccess(Object result) {
							TaskInfo.startPassengerShowTask(
									ShareFavors.getInstance().get("user_token"), new CallBack(GET_AMOUNT));
						}
						
						@Override
						public void TaskExcept(String msg, int errorCode) {
							// 3008、3002：提示并退出登录，其余错误照常查询余额
							if (errorCode == 3008 || errorCode == 3002) {
								Toast.makeText(PayMainActivity.this, msg, Toast.LENGTH_LONG).show();
								SomeLimit.logout(PayMainActivity.this);
							} else {
								TaskInfo.startPassengerShowTask(
										ShareFavors.getInstance().get("user_token"), new CallBack(GET_AMOUNT));
							}
						}
						
						@Override
						public void NetExcept() {
							TaskInfo.startPassengerShowTask(
									ShareFavors.getInstance().get("user_token"), new CallBack(GET_AMOUNT));
						}
					});
		}else{
			TaskInfo.startPassengerShowTask(
					ShareFavors.getInstance().get("user_token"), new CallBack(GET_AMOUNT));
		}

	}

	@Override
	protected void findViews() {
		// initDialog must run before any dialogShow, since dialog is only assigned there; onCreate
		// reaches findViews before onResume calls getData.
		initDialog(this);
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		tv_can_use_amount = (TextView) findViewById(R.id.tv_can_use_amount);
		sp_amount = (Spinner) findViewById(R.id.spinner_amount);
		tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
		tv_yinlian = (TextView) findViewById(R.id.tv_yinlian);
		tv_paypal =(TextView) findViewById(R.id.tv_paypal);
		tv_ufc = (TextView) findViewById(R.id.tv_ucfpay);
		tv_daijinjuan = (TextView) findViewById(R.id.tv_daijinjuan);
		adapter = new ArrayAdapter<String>(PayMainActivity.this,
				android.R.layout.simple_spinner_item, check_amount);
		adapter.setDropDownViewResource(R.layout.pay_spiner_item);
		sp_amount.setAdapter(adapter);
		sp_amount.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.user_pay));
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(R.string.title_recharge_history);
	}

	@Override
	protected void setListeners() {
		imageBtn_left.setOnClickListener(this);
		tv_zhifubao.setOnClickListener(this);
		tv_yinlian.setOnClickListener(this);
		tv_daijinjuan.setOnClickListener(this);
		tv_paypal.setOnClickListener(this);
		tv_ufc.setOnClickListener(this);
		sp_amount.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the display text with its ￥ sign, which the payment branches strip later.
				select_str = check_amount[position];
				MobclickAgent.onEvent(PayMainActivity.this, "5201");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees the click first; then any id not listed below throws, so a new
		// clickable view needs its own case.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.tv_zhifubao:
			MobclickAgent.onEvent(PayMainActivity.this, "5202");
			// For "￥100" this yields "10000".
			String amount = select_str.replaceAll("￥", "") + "00";
			dialogShow();
			TaskInfo.getPayalipayTask(ShareFavors.getInstance().get("user_token"),
					amount, new CallBack(GO_ZHIFUBAO));
			break;
		case R.id.tv_yinlian:
			MobclickAgent.onEvent(PayMainActivity.this, "5203");
			String amount1 = select_str.replaceAll("￥", "") + "00";
			dialogShow();
			TaskInfo.startPayUnionpayTask(
					ShareFavors.getInstance().get("user_token"),
					amount1, new CallBack(GO_YINLIAN));
			break;
		case R.id.tv_paypal:
			// PayPal uses the BaseActivity loading dialog rather than the shared ProgressDialog,
			// which is why the GO_PAYPAL branch and both error handlers call loadingDialogDismiss.
			loadingDialogShow();
			String amount2 = select_str.replaceAll("￥", "") + "00";
			TaskInfo.startPaypalTask(ShareFavors.getInstance().get("user_token"), amount2, new CallBack(GO_PAYPAL));
			break;
			
		case R.id.tv_ucfpay://ufcpay
			String token=ShareFavors.getInstance().get("user_token");
			// UCF pay starts only with a non-empty token; otherwise the click does nothing.
			if (!TextUtils.isEmpty(token)) {
				dialogShow();
				String user_amount = select_str.replaceAll("￥", "") + "00";
				TaskInfo.startUfcpayTask(token, user_amount, new CallBack(GO_UFC));
			}
			break;
		case R.id.tv_daijinjuan:
			MobclickAgent.onEvent(PayMainActivity.this, "5204");
			Intent it=new Intent(PayMainActivity.this,VoucherActivity.class);
			// Started for result so that returning from the voucher screen reloads the balance in
			// onActivityResult.
			startActivityForResult(it, REQUEST_CODE);
			break;
		case R.id.tv_right://充值记录
			Intent intent = new Intent();
			intent.setClass(PayMainActivity.this, RechargeHistoryActivity.class);
			startActivity(intent);
			break;
		default:
			throw new IllegalArgumentException("不支持的按键操作");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result carrying REQUEST_CODE, whatever its result code, before data is
		// checked.
		if(requestCode == REQUEST_CODE){
			getData();
		}
		
		// Only a result that carries an intent goes on to the payment-result dialog.
		if (data == null) {
			return;
		}
		String msg = "";
		/*************************************************
		 * 步骤3：处理银联手机支付控件返回的支付结果
		 ************************************************/
		String str = data.getExtras().getString("pay_result");
		// A pay_result other than success, fail or cancel leaves msg empty, and the dialog still
		// appears.
		if (str.equalsIgnoreCase("success")) {
			msg = getString(R.string.pay_success);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = getString(R.string.pay_fail);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = getString(R.string.pay_cancle);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.pay_message));
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		// Closing the dialog with its button reloads the balance so a completed payment shows up.
		builder.setNegativeButton(getString(R.string.action_sure),
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getData();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	ProgressDialog dialog;

	/**
	 * Builds the shared ProgressDialog; findViews calls it once per activity creation.
	 */
	public void initDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 84 is KeyEvent.KEYCODE_SEARCH; consuming it keeps the search key from acting
				// while the dialog is up.
				if (keyCode == 84) {
					return true;
				}
				return false;
			}
		});
	}

	public void dialogShow() {
		// Skips show when already visible, so repeated clicks do not stack show calls.
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	public void dialogDimss() {
		// The null check lets callbacks close the dialog even if initDialog has not run.
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Takes the transaction number from the UnionPay order task; when SomeLimit.isNull reports it
	 * empty a network-error dialog appears, otherwise the UnionPay plugin starts with mMode. It
	 * always returns false.
	 */
	private boolean handleMsg(String tn) {
		if (SomeLimit.isNull(tn)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.error_message));
			builder.setMessage(getString(R.string.error_net));
			builder.setNegativeButton(getString(R.string.action_sure),
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			
		} else {
			/*************************************************
			 * 步骤2：通过银联工具类启动支付插件
			 ************************************************/
			final int ret = UPPayAssistEx.startPay(PayMainActivity.this, null, null, tn, mMode);
			// Only the not-installed and need-upgrade results prompt; confirming tries the plugin
			// bundled in assets first and falls back to the download page when not installed,
			// while an upgrade goes straight to the download page.
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.action_promot));
				builder.setMessage(getString(R.string.yinlian_app));
				builder.setNegativeButton(getString(R.string.action_sure),
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (ret == PLUGIN_NOT_INSTALLED) {
									if (!ApkInstaller.installFromAssets(PayMainActivity.this,
											"UPPayPluginEx.apk")) {
										ApkInstaller.openDownloadWeb(PayMainActivity.this,
												"http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
									}
								} else if (ret == PLUGIN_NEED_UPGRADE) {
									ApkInstaller.openDownloadWeb(PayMainActivity.this,
											"http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
								}
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(getString(R.string.action_cancel),
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
		return false;
	}

	/**
	 * One instance per request; mTag picks the branch in each method, and each method ends by
	 * closing the shared dialog.
	 */
	class CallBack implements TaskCallBack {
		private int mTag = 0;

		public CallBack(int Tag) {
			mTag = Tag;
		}

		@Override
		public void onSuccess(JSONObject result) {
			switch (mTag) {
			case GET_AMOUNT:
				JSONObject obj = null;
				try {
					// Caches the amount string so a later failed query can still show the last
					// known balance.
					obj = (JSONObject) result.get("passenger_info");
					tv_can_use_amount.setText(obj.getString("amount") + getString(R.string.user_yuan));
					ShareFavors.getInstance().put("amount", obj.getString("amount"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GO_ZHIFUBAO:
				try {
					// pay_invoke holds the URL the Alipay screen loads; starting it for result
					// makes its return reload the balance.
					String url = result.getString("pay_invoke");
					Intent it = new Intent(PayMainActivity.this,
							PayAlipayActivity.class);
					it.putExtra("url", url);
					startActivityForResult(it, REQUEST_CODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GO_YINLIAN:
				try {
					// For UnionPay, pay_invoke is the transaction number handed to handleMsg; a
					// missing key shows the network-error toast instead.
					String tn = result.getString("pay_invoke");
					handleMsg(tn);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PayMainActivity.this,
							getString(R.string.net_error), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case GO_UFC://ucfpay
				if (result != null) {
					try {	
						// The post object carries the target url and the form args; any missing
						// key throws before launch, and launch also needs a non-empty url.
						JSONObject mJSONObject=result.getJSONObject("post");
						String url=mJSONObject.getString("url");
						
						JSONObject args=mJSONObject.getJSONObject("args");
						String mchid=args.getString("mchid");
						String orderid=args.getString("orderid");
						String vsn=args.getString("vsn");
						String total_fee=args.getString("total_fee");
						String page_url=args.getString("page_url");
						String server_url=args.getString("server_url");
						String md5str=args.getString("md5str");
						
						if (!TextUtils.isEmpty(url)) {
							Intent it=new Intent(PayMainActivity.this,UfcPayActivity.class);
							it.putExtra("url", url);
							it.putExtra("mchid",mchid);
							it.putExtra("orderid", orderid);
							it.putExtra("vsn", vsn);
							it.putExtra("total_fee", total_fee);
							it.putExtra("page_url", page_url);
							it.putExtra("server_url", server_url);
							it.putExtra("md5str", md5str);
							startActivity(it);
					}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
				break;
			case GO_PAYPAL:
				loadingDialogDismiss();
				if (result != null) {
					try {
						// The PayPal link reuses the Alipay web screen, with the isPaypal extra
						// marking the difference.
						String url = result.getString("pay_invoke");
						Intent it = new Intent(PayMainActivity.this,
								PayAlipayActivity.class);
						it.putExtra("url", url);
						it.putExtra("isPaypal", true);
						startActivityForResult(it, REQUEST_CODE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String temp =result.toString();
					
					System.out.println(temp);
				} 
				break;
			default:
			}
			// Runs for every tag, closing the dialog that getData or the payment click opened.
			dialogDimss();

		}

		@Override
		public void TaskExcept(String msg, int errorCode) {
			// For the balance query, failure falls back to the cached amount and shows no toast;
			// for payment tasks the server message is shown.
			if (mTag == GET_AMOUNT) {
				String amoumt = ShareFavors.getInstance().get("amount");
				if (!SomeLimit.isNull(amoumt)) {
				tv_can_use_amount.setText(amoumt + getString(R.string.user_yuan));
				}
			}else {
				Toast.makeText(PayMainActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			dialogDimss();
			// Both dialogs are closed because the PayPal branch uses the loading dialog rather
			// than the shared one.
			loadingDialogDismiss();

		}

		@Override
		public void NetExcept() {
			if (mTag == GET_AMOUNT) {
				String amoumt = ShareFavors.getInstance().get("amount");
				if (!SomeLimit.isNull(amoumt)) {
				tv_can_use_amount.setText(amoumt + getString(R.string.user_yuan));
				}
			}else {
				Toast.makeText(PayMainActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			dialogDimss();
			loadingDialogDismiss();

		}
	}
}
