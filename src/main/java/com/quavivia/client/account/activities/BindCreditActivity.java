/*
 * Collects a credit card's expiry date, CVN2, holder name, ID number and phone, requests an SMS
 * verification code for the card passed in the launching intent, and then submits that code to
 * bind the card. Text watchers on each field keep 0/1 filled flags. showBtn turns five of those
 * flags into the enabled state of the get-code button, while the code field's watcher alone drives
 * the bind button. A successful code request stores a request token and request code in
 * ShareFavors and starts a countdown; the bind call reads both values back, and onDestroy clears
 * them. On a successful bind a card-photo event is posted and the success screen replaces this
 * one.
 */
package com.quavivia.client.account.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.widget.BindCreditInfoDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.BindCardBean;
import com.quavivia.client.user.event.FinishBindCardPhoto;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings({ "static-access"})
public class BindCreditActivity extends BaseActivity {
	// Each flag is 1 when its field is not empty according to SomeLimit.isNull and 0 otherwise;
	// they start at 0, so both buttons stay disabled until the watchers fire.
	private int HAVE_TIME,HAVE_CVN2,HAVE_NAME,HAVE_IDCARE,HAVE_PHONE,HAVE_CODE;
	// Seconds left in the verification-code countdown; it is static so MyCardHandler can decrement
	// it, and showBtn keeps the get-code button disabled while it is above zero.
	private static int max = 0;
	// Card number from the "pan" intent extra, trimmed in initData and sent with both the code
	// request and the bind request.
	private String pan;
	private String click_idcard,click_phone;//用来点击验证码时判断是否符合条件
	private String cvv2,expired_date,holder_name,holder_id,phone,valid_code;
	// Carries REQUEST_TOKEN and REQUEST_CODE from the code request to the bind request.
	private ShareFavors share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_credit);
	}

	@Override
	protected void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		share = ShareFavors.getInstance();
		aQuery.id(R.id.common_text_title).text(getString(R.string.card_bind));// 顶部信息提示
		aQuery.find(R.id.common_btn_right).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BindCreditInfoDialog mBindCreditInfoDialog = new BindCreditInfoDialog(
						BindCreditActivity.this);
				// 绑定信用卡的说明
				mBindCreditInfoDialog.show();
			}
		}).image(R.mipmap.bind_card_info_icon).visible();

		// 月/时间
		EditText time = aQuery.id(R.id.id_et_time_bindcredit).getEditText();
		// CVN2验证码后三位
		EditText cvn2 = aQuery.id(R.id.id_et_cvn2_bindcredit).getEditText();
		// 姓名
		EditText name = aQuery.id(R.id.id_et_name_bindcredit).getEditText();
		// 身份证
		EditText idcard = aQuery.id(R.id.id_et_iscard_bindcredit).getEditText();
		// 电话号码
		EditText number = aQuery.id(R.id.id_et_number_bindcredit).getEditText();
		// 验证码
		EditText check = aQuery.id(R.id.id_et_code_bindcredit).getEditText();
		// 获取验证码
		aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);// 获取验证码
		// Both action buttons start disabled; the text watchers and the countdown handler enable
		// them later.
		aQuery.id(R.id.id_btn_commit_bingcredit).enabled(false);// 立即绑定
		// AQuery routes these clicks to onClicked by method name, so that method must keep its
		// name and its public single-View signature.
		aQuery.id(R.id.id_btn_getcode_bindcredit).clicked(this, "onClicked");// 获取验证码
		aQuery.id(R.id.id_btn_commit_bingcredit).clicked(this, "onClicked");// 立即绑定
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");// 返回键
		
		
		//把日期输入框设置为有斜杠日期输入框
		dateNumAddDiagonal(time);
		
		
		// CVN2验证码后三位
		cvn2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Emptying a field disables get-code directly, and showBtn then re-checks all five
				// input flags; the same pattern repeats for name, ID and phone.
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_CVN2 = 1;
				} else {
					HAVE_CVN2 = 0;
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
				}
				showBtn(HAVE_TIME, HAVE_CVN2, HAVE_NAME, HAVE_IDCARE,
						HAVE_PHONE, HAVE_CODE);
			}
		});
		// 姓名
		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_NAME = 1;
				} else {
					HAVE_NAME = 0;
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
				}
				showBtn(HAVE_TIME, HAVE_CVN2, HAVE_NAME, HAVE_IDCARE,
						HAVE_PHONE, HAVE_CODE);
			}
		});
		// 身份证
		idcard.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_IDCARE = 1;
				} else {
					HAVE_IDCARE = 0;
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
				}
				showBtn(HAVE_TIME, HAVE_CVN2, HAVE_NAME, HAVE_IDCARE,
						HAVE_PHONE, HAVE_CODE);
			}
		});
		// 电话号码
		number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_PHONE = 1;
				} else {
					HAVE_PHONE = 0;
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
				}
				showBtn(HAVE_TIME, HAVE_CVN2, HAVE_NAME, HAVE_IDCARE,
						HAVE_PHONE, HAVE_CODE);
			}
		});
		// 验证码
		check.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_CODE = 1;
				} else {
					HAVE_CODE = 0;
				}
				// The bind button is re-evaluated only here, so it reflects the other five flags
				// as they stood at the last edit of the code field.
				if (HAVE_TIME == 1 && HAVE_CVN2 == 1 && HAVE_NAME == 1
						&& HAVE_IDCARE == 1 && HAVE_PHONE == 1
						&& HAVE_CODE == 1) {
					aQuery.id(R.id.id_btn_commit_bingcredit).enabled(true);
				} else {
					aQuery.id(R.id.id_btn_commit_bingcredit).enabled(false);
				}
			}
		});

		/**
		 * ************ 有焦点时显示，失去焦点时隐藏
		 */
		time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint container for the expiry field is shown only while that field has
				// focus; the CVN2 hint below works the same way.
				if (hasFocus) {
					aQuery.id(R.id.container_time).visible();
				} else {
					aQuery.id(R.id.container_time).gone();
				}
			}
		});
		cvn2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					aQuery.id(R.id.container_cvn2).visible();
				} else {
					aQuery.id(R.id.container_cvn2).gone();
				}
			}
		});
	}



	// Enables get-code only when expiry, CVN2, name, ID and phone all have text and no countdown
	// is running; the code flag is passed in but not consulted. The parameters shadow the fields,
	// so callers pass the current values.
	private void showBtn(int HAVE_TIME, int HAVE_CVN2, int HAVE_NAME,
			int HAVE_IDCARE, int HAVE_PHONE, int HAVE_CODE) {
		if (HAVE_TIME == 1 && HAVE_CVN2 == 1 && HAVE_NAME == 1
				&& HAVE_IDCARE == 1 && HAVE_PHONE == 1) {
			if (max > 0) {// 倒计时中不可再获取
				aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
			} else {
				aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(true);
			}
		} else {
			aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
		}
	}

	@Override
	protected void initData() {
		// 传递进来的尾号

		if (getIntent().hasExtra("pan")) {
			// Shows "尾号" plus the last four characters, e.g. a pan of "6225880012345678" displays
			// 尾号5678.
			pan = getIntent().getStringExtra("pan").trim();
			aQuery.id(R.id.bankCardEnd).text("尾号"+pan.substring(pan.length()-4,pan.length()));
		}
		
		if(getIntent().hasExtra("bankName")){
			String bankName = getIntent().getStringExtra("bankName").trim();
			aQuery.id(R.id.bankName).text(bankName);
		}
		}
	
	/**
	 * 给日期加上斜杠
	 * @param mEditText 要加上日期的EditText对象
	 */
	public void dateNumAddDiagonal(final EditText mEditText){
		// Keeps the expiry text in the form two characters, slash, rest by stripping every slash
		// and inserting one after the second character, then restoring the cursor. It also
		// maintains HAVE_TIME and refreshes the get-code button.
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0; //插入或删除操作之前EditText里字符串的长度
			int onTextLength = 0; //插入或删除操作之后EditText里字符串的长度
			boolean isChanged = false; //是否已经对EditText里的字符串进行了处理,这很重要，避免搞成死循环
			int location = 0; // 改变之后，光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			// Slash count before the edit, compared with the count after reformatting to decide
			// whether the cursor must step past an inserted slash.
			int konggeNumberB = 0;
			
			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count) {
				onTextLength =  s.length();
				buffer.append(s.toString());
				// Reformat only when the length changed and is at least 2. If isChanged is already
				// true, the call comes from the setText in afterTextChanged, and resetting the
				// flag here stops the rewrite from recursing.
				if(onTextLength==beforeTextLength||onTextLength<=1||isChanged){
					isChanged = false;
				}else{
					isChanged = true;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				beforeTextLength = s.length();
				// Clearing here means buffer holds only the text after the current edit once
				// onTextChanged appends it.
				if(buffer.length()>0){
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for(int i=0;i<s.length();i++){
					//找到并记录有几个斜杠
					if(s.charAt(i)=='/')konggeNumberB++;
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isChanged){
					// Cursor position is taken before the text is replaced.
					location = mEditText.getSelectionEnd();
					int index=0;
					//先去掉字符串中额外的斜杠
					 while (index < buffer.length()) {
					     if (buffer.charAt(index) == '/') {
					         buffer.deleteCharAt(index);
					     } else {
					         index++;
					     }
					 }
					
					int konggeNumberC = 0;
					
					// Only index 1 triggers an insert, so at most one slash goes in, after the
					// second character: "123" becomes "12/3", and text shorter than two characters
					// gets none.
					for(int i=0;i<buffer.length();i++){	
						if(i==1){
							 	buffer.insert(i+1, '/');//索引从0起，表示在第几个位置添加
								konggeNumberC++;
						}
					}
					// Typing "2" after "1" turns "12" into "12/" with one slash added, so the
					// cursor moves from 2 to 3 and lands after the slash.
					if(konggeNumberC>konggeNumberB){
						location += (konggeNumberC-konggeNumberB);
					}
					
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the cursor to the bounds of the rewritten text.
					if(location>str.length()){
						location = str.length();
					}else if(location<0){
						location = 0;
					}
					
					Log.i("sss", "location>>>>>>>>"+location+"length>>>>>>"+str.length());
					
					//当删除斜杠以及后面的一位字符串时
					if(location==2&&str.length()==3){
						buffer.deleteCharAt(2);
						buffer.deleteCharAt(1);
						str = buffer.toString();
						location = str.length();
					}				
					// setText fires this watcher again; isChanged is still true, so that nested
					// pass skips formatting, and the flag is cleared only after the cursor is
					// placed.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
				// Runs on every edit, including the nested pass from setText, so HAVE_TIME follows
				// the field's content.
				if (!SomeLimit.isNull(s.toString())) {
					HAVE_TIME = 1;
				} else {
					HAVE_TIME = 0;
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
				}
				showBtn(HAVE_TIME, HAVE_CVN2, HAVE_NAME, HAVE_IDCARE,
						HAVE_PHONE, HAVE_CODE);
				
			}
		});
	}
	

	/**
	 * 按钮点击处理
	 * 
	 * @param view
	 */
	public void onClicked(View view) {
		// Every field is read and trimmed on any click, including exit, and the expiry loses its
		// slash so "12/34" is sent as "1234".
		cvv2 = aQuery.id(R.id.id_et_cvn2_bindcredit).getEditText().getText()
				.toString().trim();
		expired_date = aQuery.id(R.id.id_et_time_bindcredit).getEditText()
				.getText().toString().trim();
		expired_date = expired_date.replace("/", "");//去掉斜杠再提交
		holder_name = aQuery.id(R.id.id_et_name_bindcredit).getEditText()
				.getText().toString().trim();
		holder_id = aQuery.id(R.id.id_et_iscard_bindcredit).getEditText()
				.getText().toString().trim();
		phone = aQuery.id(R.id.id_et_number_bindcredit).getEditText().getText()
				.toString().trim();

		valid_code = aQuery.id(R.id.id_et_code_bindcredit).getEditText()
				.getText().toString().trim();
		click_idcard = holder_id;
		click_phone = phone;
		switch (view.getId()) {
		case R.id.common_btn_exit:
			finish();
			this.overridePendingTransition(0, R.anim.slide_right_out);
			break;
		// Both actions check length only: an ID shorter than 18 characters or a phone shorter than
		// 11 shows a toast and sends nothing.
		case R.id.id_btn_commit_bingcredit:// 立即绑定
			// 进行验证
			if (click_idcard.length() < 18) {
				Toast.makeText(this, getString(R.string.id_card_num_error),
						Toast.LENGTH_SHORT).show();
			} else if (click_phone.length() < 11) {
				Toast.makeText(this,
						getString(R.string.phone_num_validate_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// An empty stored token means no successful code request has stored one since the
				// last reset in onDestroy, so the user is asked to get a code first.
				if ("".equals(share.get("REQUEST_TOKEN"))) {
					Toast.makeText(this, getString(R.string.please_get_code),
							Toast.LENGTH_SHORT).show();
				} else {
					bindCredit(pan.trim(), phone, valid_code,
							share.get("REQUEST_TOKEN"), share.get("REQUEST_CODE"));
				}

			}

			break;
		case R.id.id_btn_getcode_bindcredit:// 验证码
			// 进行验证
			if (click_idcard.length() < 18) {
				Toast.makeText(this, getString(R.string.id_card_num_error),
						Toast.LENGTH_SHORT).show();
			} else if (click_phone.length() < 11) {
				Toast.makeText(this,
						getString(R.string.phone_num_validate_error),
						Toast.LENGTH_SHORT).show();
			} else {
				getPhoneCode(pan, holder_name, holder_id, expired_date, cvv2,
						phone);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 绑定信用卡
	 * 
	 * @param pan
	 *            银行卡号
	 * @param phone
	 *            电话号码
	 * @param checkcode
	 *            验证码
	 * @param request_token
	 *            会话标识 ，由获取卡绑定验证码接口获得
	 * @param request_code
	 *            会话验证码，由获取卡绑定验证码接口获得
	 */
	private void bindCredit(String pan, String phone, String checkcode,
			String request_token, String request_code) {
		// The loading dialog is dismissed on every callback path, including netStatus.
		loadingDialogShow(false);
		AAClientProtocol.bindCreditFastMoney(aQuery, Object.class, pan, phone,
				checkcode, request_token, request_code,
				new HttpCallBack<Object>() {
					@Override
					public void onSuccess(Object object) {
						loadingDialogDismiss();
						//强制更新绑卡照片
						EventBus.getDefault().post(new FinishBindCardPhoto());

						// Finishing after starting the success screen keeps back navigation from
						// returning to this form.
						Intent intent = new Intent(BindCreditActivity.this,
								BindCreditSuccessActivity.class);// 绑卡成功
						startActivity(intent);
						finish();
					}

					@Override
					public void netExcept(String rtnMessage, int code) {
						loadingDialogDismiss();
						Toast.makeText(BindCreditActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void taskExcept(String rtnMessage, int code) {
						loadingDialogDismiss();
						// Shows the server's message in a non-cancelable dialog; show() runs
						// before setContentView so the custom layout replaces the content of the
						// already-built dialog window.
						final AlertDialog dlg = new AlertDialog.Builder(
								aQuery.getContext()).setCancelable(false)
								.create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.noe_button_layout);
						Button dispage = (Button) window
								.findViewById(R.id.positiveButton);
						TextView tips = (TextView) window
								.findViewById(R.id.tv_order_fail_tips);
						tips.setText(rtnMessage);
						dispage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Dismissing re-enables get-code so the user can request a fresh
								// code after a rejected bind.
								dlg.dismiss();
								aQuery.id(R.id.id_btn_getcode_bindcredit)
										.enabled(true);
								aQuery.id(R.id.id_btn_getcode_bindcredit)
										.textColorId(R.color.white);
							}
						});

					}

					// Left empty; only the single-object callback is acted on.
					@Override
					public void onSuccess(List<Object> lst) {
					}

					@Override
					public void netStatus(boolean isSucc, boolean isCache) {
						loadingDialogDismiss();
					}

				});

	}

	/**
	 * 获取验证码
	 * 
	 * @param pan
	 *            银行卡号
	 * @param holder_name
	 *            持卡人
	 * @param holder_id
	 *            持卡人身份证号码
	 * @param expired_date
	 *            日期
	 * @param cvv2
	 *            cvv2验证码
	 * @param phone
	 *            电话号码
	 */
	private void getPhoneCode(String pan, String holder_name,
			String holder_id, String expired_date, String cvv2, String phone) {
		loadingDialogShow(false);
		AAClientProtocol.getCheckCodeBindCardTask(aQuery, BindCardBean.class,
				pan, holder_name, holder_id, expired_date, cvv2, phone,
				new HttpCallBack<BindCardBean>() {
					@Override
					public void onSuccess(BindCardBean object) {
						loadingDialogDismiss();
						Toast.makeText(BindCreditActivity.this,
								getString(R.string.ver_code_send),
								Toast.LENGTH_SHORT).show();
						// Get-code stays disabled while the countdown runs, and showBtn also
						// refuses to enable it while max is above zero.
						aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false);
						startTimeThread(60);
                        // These two values are what the bind button later sends, via the check in
                        // onClicked.
                        share.put("REQUEST_TOKEN", object.getRequest_token());
                        share.put("REQUEST_CODE", object.getRequest_code());
					}

					@Override
					public void netExcept(String rtnMessage, int code) {
						loadingDialogDismiss();
						Toast.makeText(BindCreditActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						// After a network failure get-code is enabled again without waiting for a
						// countdown.
						aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(true);
						aQuery.id(R.id.id_btn_getcode_bindcredit).textColorId(
								R.color.white);
					}

					@Override
					public void taskExcept(String rtnMessage, int code) {
						loadingDialogDismiss();
						final AlertDialog dlg = new AlertDialog.Builder(
								aQuery.getContext()).setCancelable(false)
								.create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.noe_button_layout);
						Button dispage = (Button) window
								.findViewById(R.id.positiveButton);
						TextView tips = (TextView) window
								.findViewById(R.id.tv_order_fail_tips);
						tips.setText(rtnMessage);
						dispage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
								aQuery.id(R.id.id_btn_getcode_bindcredit)
										.enabled(true);
								aQuery.id(R.id.id_btn_getcode_bindcredit)
										.textColorId(R.color.white);
							}
						});

					}

					@Override
					public void onSuccess(List<BindCardBean> lst) {
					}

					@Override
					public void netStatus(boolean isSucc, boolean isCache) {
						loadingDialogDismiss();
					}

				});
	}

	/**
	 * 验证码倒计时，按秒递减
	 */
	private void startTimeThread(int time) {
		// The first message is sent at once, so the first tick shows "59s". Each later tick is
		// posted a second later, and the button comes back when max reaches 0, about 59 seconds
		// after the code request.
		max = time;
		Message msg = new Message();
		msg.arg1 = max;
		MyCardHandler mHandler = new MyCardHandler(BindCreditActivity.this);
		mHandler.sendMessage(msg);
	}

	// Holds the activity weakly and ignores a tick once it is gone, which also ends the chain
	// since no further message is posted.
	static class MyCardHandler extends Handler {
		WeakReference<BindCreditActivity> mQuter;
		AQuery aQuery;

		MyCardHandler(BindCreditActivity mQuter) {
			this.mQuter = new WeakReference<BindCreditActivity>(mQuter);
			if (mQuter != null) {
				aQuery = new AQuery(mQuter);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (mQuter.get() != null) {
				max--;
				if (max == 0) {
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(true);
					aQuery.id(R.id.id_btn_getcode_bindcredit).text(
							R.string.btn_get_code);
					aQuery.id(R.id.id_btn_getcode_bindcredit).textColorId(
							R.color.white);
				} else if (max < 0) {
					// Reached if max was already 0 or below when a tick arrives; the button is
					// reset the same way as at zero.
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(true)
							.text(R.string.btn_get_code);
					aQuery.id(R.id.id_btn_getcode_bindcredit).textColorId(
							R.color.white);
				} else {
					Message message = new Message();
					// Each tick builds a new handler from aQuery's context, cast back to
					// BindCreditActivity, to post the next one.
					new MyCardHandler((BindCreditActivity) aQuery.getContext())
							.sendMessageDelayed(message, 1000);
					aQuery.id(R.id.id_btn_getcode_bindcredit).enabled(false)
							.text(max + "s");
					aQuery.id(R.id.id_btn_getcode_bindcredit).textColorId(
							R.color.white);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Clearing both values means a later bind attempt needs a fresh code, because onClicked
        // rejects an empty token.
        share.put("REQUEST_TOKEN","");
        share.put("REQUEST_CODE","");
	}
}
