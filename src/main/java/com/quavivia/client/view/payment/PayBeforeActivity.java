/*
 * Shows an amount owed and lets the user pay it through one of several channels. The amount comes
 * from an intent extra and is shown divided by 100; it is then truncated to an int and sent as a
 * string to the server task for the chosen channel. Each task answers through a CallBack tagged
 * with the channel, which opens PayAlipayActivity for web payments, hands the returned token to
 * the UnionPay plugin, or opens UfcPayActivity. A shared two-second guard limits repeated
 * requests, and on destroy the activity broadcasts to GiftReceiver and starts MainMenuActivity.
 */
package com.quavivia.client.view.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.quavivia.client.R;
import com.quavivia.client.model.broadcast.GiftReceiver;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ApkInstaller;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.MainMenuActivity;
import com.quavivia.client.view.user.LoginActivity;
import com.quavivia.client.view.user.UserBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBeforeActivity extends BaseActivity{

	/**
	 * These are return codes of UPPayAssistEx.startPay that mean the plugin is missing or out of
	 * date; either one makes handleMsg show the install prompt.
	 */
	private final static int PLUGIN_NOT_INSTALLED = -1;
	private final static int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * Used for both launches of PayAlipayActivity, the web payment and the PayPal page.
	 */
	private final static int REQUEST_CODE = 1100;


	/**
	 * Tags given to CallBack; they decide how onSuccess reads the server response.
	 */
	private final static int GO_ZHIFUBAO = 1041;
	private final static int GO_YINLIAN = 1042;
	private final static int GO_UFC = 1043;
	private final static int GO_PAYPAL = 1044;
	public final static String INTENT_KEY_PAY_DEBTS = "com.quavivia.client.action.PAY_DEBTS";
	private RelativeLayout show_paybefore;
	private Double money;
	private int money_pay;
	private TextView text_money;
	/**
	 * Shared by the card, Alipay, UnionPay and PayPal buttons, so a tap on any of them within 2000
	 * ms of the last accepted tap is ignored.
	 */
	private long lastClick;
	private String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paybefore);
		// The extra defaults to 0 when it is absent, and intValue truncates, so 1999.9 becomes the
		// request value "1999".
		money = getIntent().getDoubleExtra(INTENT_KEY_PAY_DEBTS, 0);
		Double mo = new Double(money.doubleValue());
		money_pay = mo.intValue();
		findViews();
		setListeners();
		// The display divides by 100; for example 1250.0 becomes "12.5" and then "12.5元".
		String string = new StringBuilder()
				.append(money.doubleValue() / 100).toString();
		text_money.setText(new StringBuilder().append(string).append("元")
				.toString());

	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_pay).setOnClickListener(this);
		findViewById(R.id.btn_no_pay).setOnClickListener(this);
		findViewById(R.id.text_alipay1).setOnClickListener(this);
		findViewById(R.id.text_unionpay1).setOnClickListener(this);
		findViewById(R.id.text_payple1).setOnClickListener(this);
		findViewById(R.id.text_ucfcard).setOnClickListener(this);
		show_paybefore.setOnClickListener(this);

	}

	@Override
	protected void findViews() {
		show_paybefore = (RelativeLayout) findViewById(R.id.show_paybefore);
		text_money = (TextView) findViewById(R.id.text_money);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first hides the channel panel if it is showing, and only closes the activity
			// when the panel is already hidden; other keys get the default handling.
			if (show_paybefore.isShown()) {
				show_paybefore.setVisibility(View.GONE);
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 联富通卡的点击事件
		case R.id.text_ucfcard:

			if (System.currentTimeMillis() - lastClick > 2000) {
				lastClick = System.currentTimeMillis();
				// Logged-in users open UserBindActivity with request code 1458; anyone else is
				// sent to login and this activity closes.
				if (SomeLimit.isLogin()) {
					startActivityForResult(new Intent(this,UserBindActivity.class),
							1458);
				}else {
					startActivity(new Intent(PayBeforeActivity.this, LoginActivity.class));
					finish();
				}
			}

			break;

		case R.id.btn_pay:

				// The pay button only reveals the channel panel; tapping the panel itself
				// (show_paybefore) hides it again.
				show_paybefore.setVisibility(View.VISIBLE);

			break;
		case R.id.btn_no_pay:
			finish();
			break;
		case R.id.show_paybefore:
			show_paybefore.setVisibility(View.GONE);
			break;
		case R.id.text_alipay1:
			if (System.currentTimeMillis() - lastClick > 2000) {
				lastClick = System.currentTimeMillis();
				// The loading dialog shown here is dismissed in every CallBack outcome: success,
				// task error and network error.
				loadingDialogShow();
				TaskInfo.getPayalipayTask(ShareFavors.getInstance()
						.get("user_token"), ""+money_pay,
						new CallBack(GO_ZHIFUBAO));
			}
			break;
		case R.id.text_unionpay1:
			if (System.currentTimeMillis() - lastClick > 2000) {
				lastClick = System.currentTimeMillis();
				loadingDialogShow();
				TaskInfo.startPayUnionpayTask(ShareFavors.getInstance()
						.get("user_token"), ""+money_pay,
						new CallBack(GO_YINLIAN));
			}
			break;
		case R.id.text_payple1:
			if (System.currentTimeMillis() - lastClick > 2000) {
				lastClick = System.currentTimeMillis();
				loadingDialogShow();
				TaskInfo.startPaypalTask(ShareFavors.getInstance()
						.get("user_token"), ""+money_pay, new CallBack(GO_PAYPAL));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created with a fixed channel tag, so one callback class can serve every payment request.
	 */
	class CallBack implements TaskCallBack {

		private int mTag;

		public CallBack(int tag) {

			this.mTag = tag;
		}

		@Override
		public void onSuccess(JSONObject result) {

			switch (this.mTag) {
			case GO_ZHIFUBAO:

				try {
					// For web payment, pay_invoke holds the page URL; if the key is missing, the
					// error is only logged and the dialog is still dismissed at the end of
					// onSuccess.
					String url = result.getString("pay_invoke");

					Intent it = new Intent(PayBeforeActivity.this,
							PayAlipayActivity.class);

					it.putExtra("url", url);

					startActivityForResult(it, REQUEST_CODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case GO_YINLIAN:
				try {
					// For UnionPay, pay_invoke is the transaction token for the plugin; if the key
					// is missing, a network-error toast appears instead.
					String tn = result.getString("pay_invoke");
					handleMsg(tn);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PayBeforeActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case GO_UFC:
				// The UFC branch needs post.url and all seven args; any missing key stops it with
				// only a log entry, and an empty url starts nothing.
				if (result != null) {
					// 获取到对应的post
					try {
						JSONObject postObj = result.getJSONObject("post");
						String url = postObj.getString("url");
						JSONObject args = postObj.getJSONObject("args");
						String mchid  = args.getString("mchid");
						String orderid =  args.getString("orderid");
						String vsn =  args.getString("vsn");
						String total_fee =  args.getString("total_fee");
						String page_url = args.getString("page_url");
						String server_url = args.getString("server_url");
						String md5str =  args.getString("md5str");

						if (!TextUtils.isEmpty(url)) {
							Intent it = new Intent(PayBeforeActivity.this,
									UfcPayActivity.class);
							it.putExtra("url", url);
							it.putExtra("mchid", mchid);
							it.putExtra("orderid", orderid);
							it.putExtra("vsn", vsn);
							it.putExtra("total_fee",total_fee);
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
				// Dismissed here and again after the switch, which is harmless for an
				// already-closed dialog.
				loadingDialogDismiss();
				if (result != null){
					try {
						String url = result.getString("pay_invoke");
						Intent it = new Intent(PayBeforeActivity.this, PayAlipayActivity.class);
						it.putExtra("url", url);
						it.putExtra("isPaypal",true);
						startActivityForResult(it, REQUEST_CODE);
					}catch (JSONException e){
						e.printStackTrace();
					}
				}

				break;
			default:
				break;
			}
			loadingDialogDismiss();
		}

		@Override
		public void TaskExcept(String msg, int errorCode) {
			Toast.makeText(PayBeforeActivity.this, msg, Toast.LENGTH_SHORT).show();
			loadingDialogDismiss();
			// For codes 3008 and 3002 the message is shown again as a long toast, the user is
			// logged out, and the login screen opens.
			if (errorCode == 3008 || errorCode == 3002) {
				Toast.makeText(PayBeforeActivity.this, msg, Toast.LENGTH_LONG)
						.show();
				SomeLimit.logout(PayBeforeActivity.this);
				Intent intent = new Intent();
				intent.setClass(PayBeforeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void NetExcept() {
			Toast.makeText(PayBeforeActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			loadingDialogDismiss();
		}
	}

	/**
	 * When SomeLimit.isNull(tn) is true, an error dialog is shown; otherwise startPay runs, and
	 * the install prompt appears only for the two plugin return codes. It always returns false,
	 * and the caller ignores the result.
	 */
	private boolean handleMsg(final String tn) {
		if (SomeLimit.isNull(tn)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.error_message));
			builder.setMessage(getString(R.string.error_net));
			builder.setNegativeButton(getString(R.string.action_sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			final int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.action_promot));
				builder.setMessage(getString(R.string.yinlian_app));

				builder.setNegativeButton(getString(R.string.action_sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// A missing plugin first tries the APK bundled in assets and falls
								// back to the download page only if that install returns false; an
								// outdated plugin goes straight to the download page.
								if (ret == PLUGIN_NOT_INSTALLED) {
									if (!ApkInstaller.installFromAssets(
											PayBeforeActivity.this,
											"UPPayPluginEx.apk")) { // 走网页
										ApkInstaller
												.openDownloadWeb(
														PayBeforeActivity.this,
														"http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
									}
								} else if (ret == PLUGIN_NEED_UPGRADE) {
									// 走网页
									ApkInstaller
											.openDownloadWeb(
													PayBeforeActivity.this,
													"http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
								}

								dialog.dismiss();
							}
						});

				// The positive button carries the cancel label and only closes the prompt.
				builder.setPositiveButton(getString(R.string.action_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent(PayBeforeActivity.this, GiftReceiver.class);
		sendBroadcast(intent);
		Intent intent_main = new Intent(this, MainMenuActivity.class);
		startActivity(intent_main);
	}

}
