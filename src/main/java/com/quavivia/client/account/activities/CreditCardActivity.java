/*
 * Lets the user bind a bank card, by typing its number or scanning it with the camera, and unbind
 * a card that is already bound. The field cardNum is the shared state: "0" means no card, and it
 * decides the top-right button's icon and action, which layout shows, and what that button does
 * when tapped. getUserInfo refreshes cardNum from the server on every resume and after a
 * successful unbind, and showLayout redraws the screen from the result. Typed input goes through a
 * TextWatcher that groups digits in fours and enables the next button. The next button validates
 * the number, looks up its bank and hands both to BindCreditActivity. Unbinding runs popup, then
 * confirm alert, then unbindCreditAll, and two server error codes send the user to orders or to
 * recharge. A FinishBindCardPhoto event on EventBus closes the screen: the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.quavivia.client.account.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.BitmapUtil;
import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.bridezo.health.requestpermission.JYWRequestPermissionActivity;
import com.bridezo.health.requestpermission.PermissionRequester;
import com.bridezo.health.requestpermission.PermissionResult;
import com.bridezo.health.requestpermission.utils.PermissionUtils;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.widget.BindCreditInfoDialog;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.common.view.BaseDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.UserOrdersActivity;
import com.quavivia.client.order.beans.BankInfo;
import com.quavivia.client.order.beans.CreditBannerDto;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.event.FinishBindCardPhoto;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class CreditCardActivity extends BaseActivity{

	private EditText cardNum_et;
	/**
	 * Bound card number, or "0" for none. It starts at "0", gets a cached value in initView, and
	 * is overwritten by showLayout with the server's value.
	 */
	private String cardNum="0";
	/**
	 * Request code passed to the card.io scanner; onActivityResult reads only results with this
	 * code.
	 */
	private static final int REQUEST_SCAN = 100;
	private BaseDialog untieCardDialog; // 解绑对话框
	/**
	 * Built in initView and passed as the positive action of the alerts shown for unbind failures
	 * 5015 (orders) and 5022 (debt).
	 */
	private View.OnClickListener haveNoCompleteClickListener;
	private View.OnClickListener haveDebtClickListener;
	private static final int REQUEST_CODE = 1555;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_act_creditcard);
		// The guard stops this instance from being registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	/**
	 * Both branches send clicks to the public onClick by name through AQuery. Only the icon
	 * differs: the info icon when no card is bound, the three-dot icon otherwise.
	 */
	private void showRightBtn() {
		if ("0".equals(cardNum)) {
			aQuery.find(R.id.common_btn_right).clicked(this, "onClick").image(R.mipmap.bind_card_info_icon).visible();
		} else {
			aQuery.find(R.id.common_btn_right).clicked(this, "onClick").image(R.drawable.client_account_credit_card_three_point).visible();
		}
	}

	@Override
	protected void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// A cached flag lets the button show before getUserInfo returns. If the key is missing,
		// "0".equals(null) is false, so the three-dot icon is shown.
		cardNum = ShareFavors.getInstance().get("is_bind_no");
		showRightBtn();
		aQuery.find(R.id.bandCard).clicked(this, "onClick");
		aQuery.find(R.id.tv_rule).clicked(this, "onClick");
		aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
		aQuery.id(R.id.common_text_title).text(R.string.card_bind).textColorId(R.color.text_black);

		aQuery.id(R.id.bind_credit_banner).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreditCardActivity.this, MoWebActivity.class);
				intent.putExtra("webTag", 8);
				// The target URL is the view tag that initData's success callback stores from the
				// banner's jump_url.
				intent.putExtra("url",aQuery.id(R.id.bind_credit_banner).getTag().toString());
				startActivity(intent);
			}
		});
		cardNum_et = aQuery.id(R.id.id_et_creditnumber_bindcredit).getEditText();
		bankCardNumAddSpace(cardNum_et);
		
		//点击下一步
		aQuery.id(R.id.id_btn_next_bingcredit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Strips the spaces the formatter inserted, so the length counts digits only. For
				// example, "6222 0212 3456 7890" becomes 16 digits.
				final String pan = aQuery.id(R.id.id_et_creditnumber_bindcredit).getEditText().getText().toString().trim().replaceAll(" ","");
				// Accepts 12 to 20 digits. Eleven or 21 digits produce a toast, and no request is
				// sent.
				if (pan.length() < 12 || pan.length() > 20) {
					Toast.makeText(CreditCardActivity.this, getString(R.string.credit_number_error), Toast.LENGTH_SHORT).show();
					return;
				}
				AAClientProtocol.queryCardInfo(aQuery, BankInfo.class,pan, new HttpCallBack<BankInfo>() {
					@Override
					public void onSuccess(List<BankInfo> info) {
					}

					@Override
					public void onSuccess(BankInfo info) {
						String bank_name = info.getBank_name();
						Intent intent = new Intent(CreditCardActivity.this, BindCreditActivity.class);
						intent.putExtra("pan", pan);
						intent.putExtra("bankName",bank_name);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, 0);
					}

					@Override
					public void taskExcept(String error, int code) {
						// Any server-side failure shows one fixed verification message, not the
						// server's error text.
						Toast.makeText(CreditCardActivity.this,R.string.verify_bind_card, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void netExcept(String error, int code) {
						Toast.makeText(CreditCardActivity.this,getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void netStatus(boolean isNetworkAvailable, boolean isNetworkAccessiable) {

					}
				});
			}
		});
		//解绑"欠款或司机未完成订单"dialog点击事件

		haveNoCompleteClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users go to their order list, passing the stored user_type. Others go
				// to phone sign-in. Both paths close the alert.
				if (SomeLimit.isLogin()) {
					Intent intent = new Intent(CreditCardActivity.this, UserOrdersActivity.class);
					intent.putExtra("user_type", ShareFavors.getInstance().get("user_type"));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					UiUtil.hideAlertDialog();
				}else {
					Intent intent = new Intent(CreditCardActivity.this,SetUserPhoneActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					UiUtil.hideAlertDialog();
				}
			}
		};

		haveDebtClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SomeLimit.isLogin()) {
					Intent intent = new Intent(CreditCardActivity.this, RechargeActivity.class);
					// The extra tells RechargeActivity which screen opened it.
					intent.putExtra("go_to_the_car", "CreditCardActivity");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					UiUtil.hideAlertDialog();
				}else {
					Intent intent = new Intent(CreditCardActivity.this,SetUserPhoneActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					UiUtil.hideAlertDialog();
				}
			}
			
		};
		

		// Positive action of the confirm alert that popAwindow shows. It performs the actual
		// unbind request.
		onClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The loading dialog opened here is dismissed in onSuccess, taskExcept and
				// netExcept.
				loadingDialogShow(false);
				AAClientProtocol.unbindCreditAll(aQuery,Object.class, new HttpCallBack<Object>() {

					@Override
					public void onSuccess(List<Object> list) {
					}

					@Override
					public void onSuccess(Object obj) {
						loadingDialogDismiss();
						// Refetching user info lets showLayout switch to the no-card layout and
						// reset cardNum and the right button.
						getUserInfo();
						UiUtil.hideAlertDialog();
					}

					@Override
					public void taskExcept(String error, int code) {
						loadingDialogDismiss();
						UiUtil.hideAlertDialog();
						// The server's error text becomes the alert message. Code 5015 offers "see
						// order" with haveNoCompleteClickListener, 5022 offers "balance" with
						// haveDebtClickListener, and any other code is only toasted.
						if (5015 == code) {
							UiUtil.showAlertDialog(CreditCardActivity.this,getResources().getString(R.string.see_order),
									getResources().getString(R.string.cancel), false, "", error, haveNoCompleteClickListener, null);

						} else if(5022 == code){
							UiUtil.showAlertDialog(CreditCardActivity.this,getResources().getString(R.string.balance),
									getResources().getString(R.string.cancel), false, "", error, haveDebtClickListener, null);

						} else {
							Toast.makeText(CreditCardActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void netExcept(String error, int code) {
						loadingDialogDismiss();
						UiUtil.hideAlertDialog();
						Toast.makeText(CreditCardActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void netStatus(boolean isNetworkAvailable,
										  boolean isNetworkAccessiable) {
					}
				});
				
			}
			
		};
		

	}
	/**
	 * 银行卡号自动增加空格
	 */
	public void bankCardNumAddSpace(EditText mEditText) {
		
		// The three callbacks share the anonymous class's fields. beforeTextChanged records the
		// old length and space count, onTextChanged copies the new text into buffer and decides
		// whether to reformat, and afterTextChanged rebuilds the grouped text.
		mEditText.addTextChangedListener(new TextWatcher() {
			 @Override  
	            public void beforeTextChanged(CharSequence s, int start, int count,  
	                    int after) {  
	                // buffer is emptied here so that onTextChanged's append leaves it holding
	                // exactly the latest text.
	                beforeTextLength = s.length();  
	                if (buffer.length() > 0) {  
	                    buffer.delete(0, buffer.length());  
	                }  
	                konggeNumberB = 0;  
	                // konggeNumberB, the space count before the edit, is later compared with the
	                // new count to shift the cursor.
	                for (int i = 0; i < s.length(); i++) {  
	                    if (s.charAt(i) == ' ') {  
	                        konggeNumberB++;  
	                    }  
	                }  
	  
	            }  
	  
	  
	  
	            int beforeTextLength = 0;//改变之前字符串的长度  
	            int onTextLength = 0;//改变后的字符串长度  
	            int konggeNumberB = 0;//用来记录字符串里空格的数量  
	            boolean isChanged = false;//判断字符串是否被改变  
	  
	            public void onTextChanged(CharSequence s, int start, int before,  
	                    int count) {  
	  
	                onTextLength = s.length();  
	                buffer.append(s.toString());  
	                // No reformat when the length did not change or the text has at most 3
	                // characters. When isChanged is already true, this is the nested call caused
	                // by setText in afterTextChanged: the flag is cleared and the call returns,
	                // which stops the recursion.
	                if (onTextLength == beforeTextLength || onTextLength <= 3  
	                        || isChanged) {  
	                    isChanged = false;  
	                    return;  
	                }  
	                // Tells afterTextChanged to rebuild the text for this edit.
	                isChanged = true;  
	  
	            }  
	  
	            char[] tempChar;  
	            int location = 0;//用来记录光标的位置  
	  
	            private StringBuffer buffer = new StringBuffer();//作为一个字符串变换的模型  
	  
	            public void afterTextChanged(Editable s) {  
	                if (isChanged) {  
	                    // The cursor position is taken before the text is replaced, so it can be
	                    // restored after regrouping.
	                    location = mEditText.getSelectionEnd();  
	                    int index = 0;  
	                    // Removes every space so the buffer holds digits only before regrouping.
	                    while (index < buffer.length()) {  
	                        if (buffer.charAt(index) == ' ') {  
	                            buffer.deleteCharAt(index);  
	                        } else {  
	                            index++;  
	                        }  
	                    }  
	  
	                    index = 0;  
	                    int konggeNumberC = 0;  
	                    while (index < buffer.length()) {  
	                        // The indices refer to the growing buffer, so each space lands after
	                        // four more digits. For "123456789", a space is inserted at 4, giving
	                        // "1234 56789", then at 9, giving "1234 5678 9". Twenty digits give
	                        // "1234 5678 9012 3456 7890", and any digits past that stay in one
	                        // run.
	                        if (index == 4 || index == 9|| index == 14|| index == 19) {  
	                            buffer.insert(index, ' ');  
	                            konggeNumberC++;  
	                        }  
	                        index++;  
	                    }  
	                    // Only added spaces move the cursor. Typing a fifth digit into "1234"
	                    // raises the space count from 0 to 1, so the cursor moves from 5 to 6,
	                    // just after "1234 5".
	                    if (konggeNumberC > konggeNumberB) {  
	                        location += (konggeNumberC - konggeNumberB);  
	                    }  
	  
	                    tempChar = new char[buffer.length()];  
	                    buffer.getChars(0, buffer.length(), tempChar, 0);  
	                    String str = buffer.toString();  
	                    // Clamps the cursor into [0, length] so setSelection receives a valid
	                    // offset.
	                    if (location > str.length()) {  
	                        location = str.length();  
	                    } else if (location < 0) {  
	                        location = 0;  
	                    }  
	  
	                    // setText re-enters this watcher. Because isChanged is still true, the
	                    // nested onTextChanged returns early instead of reformatting again.
	                    mEditText.setText(str);  
	                    Editable etable = mEditText.getText();  
	                    Selection.setSelection(etable, location);  
	                    isChanged = false;  
	                }  
					// Runs after every edit, including the nested one triggered by setText, so the
					// button tracks the final text.
					nextEnable();
	            }
	  
	        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume keeps the screen current after returning from binding,
		// recharge or orders.
		getUserInfo();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	@Override
	protected void initData(){

		// Banner failures are ignored, so the banner keeps its layout default.
		AAClientProtocol.creditBanner(aQuery, CreditBannerDto.class, new HttpCallBack<CreditBannerDto>() {
			@Override
			public void onSuccess(List<CreditBannerDto> list) {

			}

			@Override
			public void onSuccess(CreditBannerDto info) {
				// Only the value "1" shows the banner. The image loads with a local placeholder,
				// and jump_url is stored as the view tag for the click handler.
				if (info.getBanner_enable().equals("1")){
					aQuery.id(R.id.bind_credit_banner).visible();
				}else {
					aQuery.id(R.id.bind_credit_banner).gone();
				}
				ImageOptions loadImageOptionsEx = BitmapUtil.getLoadImageOptionsEx(R.mipmap.bind_credit_banner, false);
				BitmapUtil.loadImageEx(aQuery.id(R.id.bind_credit_banner),info.getImg_path() , loadImageOptionsEx);
				aQuery.id(R.id.bind_credit_banner).tag(info.getJump_url());
			}

			@Override
			public void taskExcept(String error, int code) {

			}

			@Override
			public void netExcept(String error, int code) {

			}

			@Override
			public void netStatus(boolean isNetworkAvailable, boolean isNetworkAccessiable) {

			}
		});
	}

	/**
	 * 下一步按钮是否可以点击
	 */
	private void nextEnable(){
		// Any non-empty text enables the button. Length is checked only when the button is tapped.
		if (TextUtils.isEmpty(aQuery.id(R.id.id_et_creditnumber_bindcredit).getText().toString())){
			aQuery.id(R.id.id_btn_next_bingcredit).enabled(false);
		}else {
			aQuery.id(R.id.id_btn_next_bingcredit).enabled(true);
		}

	}
	public void onClick(View v){
		// AQuery calls this method by name for views on the page and in the unbind popup.
		switch (v.getId()){
			case R.id.bandCard:
				Bundle bundle = new Bundle();
				// The title and description go to the permission screen shown before the camera
				// request. Granted opens the scanner; denied shows a toast.
				bundle.putString("permission_title", "相机权限使用说明");
				bundle.putString("permission_desc", "为了拍照您的卡片，方便我们读取卡号信息，我们需要申请您的相机权限");
				new PermissionRequester(this)
						.addPermissionGroup(Arrays.asList(PermissionUtils.CAMERA_PERMISSIONS), bundle)
						.requestGlobal(JYWRequestPermissionActivity.class, (PermissionResult result) -> {
							if (result.granted()) {
								onScan(v);
							} else {
								Toast.makeText(this, "请开启相机权限~", Toast.LENGTH_SHORT).show();
							}
						});
				break;

			// 右上角解绑按钮的逻辑
			case R.id.common_btn_right:
				// With no card bound, the button explains binding; with a card, it opens the
				// unbind popup.
				if ("0".equals(cardNum)) {
					// 绑卡信息提示框
					new BindCreditInfoDialog(this).show();
				} else {
					// 需要一个解绑的对话框
					popAwindow();
				}
				break;
			case R.id.common_btn_exit:  // 返回
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.tv_rule: // 中间显示的绑卡规则
				Intent intent = new Intent(this, MoWebActivity.class);
				intent.putExtra("webTag", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;

			// These two ids exist only inside the popup, so popAwindow has already created
			// untieCardDialog by the time they are clicked.
			case R.id.tv_cancel_unite_card_pop: // 取消解绑
				untieCardDialog.dismiss();
				break;
			case R.id.tv_instructions_unite_card_pop:  // 解绑说明
				untieCardDialog.dismiss();
				untieCardDialog.show();
				break;
		}
	}
	//onActivityResult 获得所扫描的卡号 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other request codes, or without a scan result extra, are ignored.
		if (requestCode == REQUEST_SCAN && data != null
				&& data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {

			CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
			
			if (scanResult != null) {
				// The formatted number may contain spaces. Setting it fires the watcher, which
				// regroups it, and the next button strips spaces again.
				String cardNumber = scanResult.getFormattedCardNumber();
				aQuery.id(R.id.id_et_creditnumber_bindcredit).text(cardNumber);
			}
		}
	}
	public void onScan(View v) {
		// The scanner runs without manual entry, a confirmation page or its logo, and returns
		// straight to onActivityResult.
		Intent scanIntent = new Intent(this, CardIOActivity.class);

		// hides the manual entry button
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);

		//suppress Confirmation 这一页的扫描结果，不进行显示
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);

		//隐藏页面的Logo  隐藏CardIO在扫描页面上的Logo
		scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);

		startActivityForResult(scanIntent, REQUEST_SCAN);
	}

	/**
	 * 请求用户信息接口
	 */
	public void getUserInfo(){
		// The loading dialog is dismissed on success, on both error paths and on netStatus.
		loadingDialogShow(false);
		AAClientProtocol.getUserInfoTask( aQuery, UserInfoDto.class,new HttpCallBack<UserInfoDto>() {
			
			@Override
			public void onSuccess(UserInfoDto usInfo) {
				loadingDialogDismiss();
				// Only the passenger part of the response drives the layout.
				Dlogin dlogin = usInfo.getPassenger_info();
				showLayout(dlogin);
			}
			@Override
			public void onSuccess(List<UserInfoDto> list) {	
				
			}
			@Override
			public void taskExcept(String error, int code) {
				loadingDialogDismiss();
				Toast.makeText(CreditCardActivity.this, error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void netExcept(String error, int code) {
				loadingDialogDismiss();
				CommonUtil.toast(1, R.string.net_error);
			}
			
			@Override
			public void netStatus(boolean isNetworkAvailable,boolean isNetworkAccessiable) {
				loadingDialogDismiss();
			}
		});
	}
	

	public void showLayout(Dlogin dlogin){
		// cardNum is replaced before showRightBtn so that the icon and the click behavior match
		// the server's state.
		cardNum = dlogin.getCredit_card_no();
		String bank_name = dlogin.getCredit_card_bank_name();
		String bank_logo = dlogin.getCredit_card_bank_logo();
		showRightBtn();
		if ("0".equals(cardNum)) {
			aQuery.id(R.id.layout_no_card).visibility(View.VISIBLE);
			aQuery.id(R.id.layout_have_card).visibility(View.GONE);
		} else {

			// The logo is downloaded off the main thread and used as the card background. An empty
			// URL keeps the current background.
			if (!TextUtils.isEmpty(bank_logo)) {
				//作为输入参数传递
				new DownloadBankLogoImageTask().execute(bank_logo);
			}

			aQuery.id(R.id.layout_no_card).visibility(View.GONE);
			aQuery.id(R.id.layout_have_card).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_type).text(bank_name);
			// Assumes a bound number has at least four characters. For "6222021234567890" the
			// label ends in "7890".
			aQuery.id(R.id.card_end).text("尾号" + cardNum.substring(cardNum.length() - 4, cardNum.length()));
		}
	}
	/**
	 * 用以加载图片
	 */
	private Drawable loadImageFromNetwork(String url) {  
	    // Called from DownloadBankLogoImageTask's background thread, because opening the stream is
	    // network I/O. An IOException is logged, and null is returned.
	    Drawable drawable = null;  
	    try {  
	        drawable = Drawable.createFromStream(  
	                new URL(url).openStream(), null);  
	    } catch (IOException e) {  
	        Log.d("skythinking", e.getMessage());  
	    }  
	    if (drawable == null) {  
	        Log.d("skythinking", "null drawable");  
	    } else {  
	        Log.d("skythinking", "not null drawable");  
	    }  
	    return drawable;  
	  
	}
	/**
	 * Assigned in initView and used as the confirm action in popAwindow, so initView must run
	 * before the popup is opened.
	 */
	private View.OnClickListener onClickListener;
	private void popAwindow() {
		// The dialog is built once and reused, while its click listeners are rebound on every
		// call.
		if (untieCardDialog == null) {
			untieCardDialog = new BaseDialog(this);
			untieCardDialog.setCanceledOnTouchOutside(false);
			View contentView = View.inflate(aQuery.getContext(), R.layout.client_account_untie_card_pop_layout, null);
			untieCardDialog.setContentView(contentView);
		}
		// The AQuery is rooted at the dialog's decor view so the ids resolve inside the popup's
		// content.
		AQuery dialogAQuery = new AQuery(untieCardDialog.getWindow().getDecorView());
		// 点击解绑
		dialogAQuery.id(R.id.tv_unitecard_unite_card_pop).clicked(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				untieCardDialog.dismiss();
				// Closes the popup and asks for confirmation. Only the alert's positive button,
				// onClickListener, sends the unbind request.
				UiUtil.showAlertDialog(CreditCardActivity.this, getResources().getString(R.string.confirm_credit_bind), getResources().getString(R.string.cancel), false, "",getResources().getString(R.string.bind_card_tips), onClickListener, null);

			}
		});
		
		// Instructions and cancel go through onClick by name, like the page's other buttons.
		dialogAQuery.id(R.id.tv_instructions_unite_card_pop).clicked(this,"onClick"); // 说明
		dialogAQuery.id(R.id.tv_cancel_unite_card_pop).clicked(this,"onClick"); // 取消
		untieCardDialog.show();
	}
	//收到绑卡照片完成事件，关闭当前界面
	public void onEventMainThread(FinishBindCardPhoto event) {
		// EventBus calls this on the main thread for each posted FinishBindCardPhoto while the
		// activity is registered.
		finish();

	}


	//下载银行logo作为卡片背景
	private class DownloadBankLogoImageTask extends AsyncTask<String, Void, Drawable> {
		//后台线程下载图片，不能在这里更新UI
		@Override
		protected Drawable doInBackground(String... urls) {
			// Only the first URL is used; execute is called with exactly one.
			return loadImageFromNetwork(urls[0]);
		}
		//在主线程中设置下载结果为卡片背景
		@Override
		protected void onPostExecute(Drawable result) {
			// Runs on the main thread. A null result from a failed download clears the card
			// background.
			aQuery.id(R.id.layout_card).getView().setBackgroundDrawable(result);
		}
	}
}
