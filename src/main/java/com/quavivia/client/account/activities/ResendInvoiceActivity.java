/*
 * Lets the user resend an electronic invoice to an email address, prefilled from the "email" extra
 * and sent for the "invoice_id" extra. A clear button next to the field is shown only while the
 * trimmed text is non-empty, kept in step by a text watcher. The send button first checks for
 * empty input and then debounces repeat taps. After that it calls the resend request, and a
 * success dialog finishes the activity once the user dismisses it.
 */
package com.quavivia.client.account.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.view.RejectEmojiEditText;

import java.util.Calendar;
import java.util.List;

/**
 * 重新发送邮件给发票
 *
 */
public class ResendInvoiceActivity extends BaseActivity {
	
	private RejectEmojiEditText mEmailResend;
	private String mInvoiceId, mEmail;
	/**
	 * Time of the last request actually sent, compared against MIN_CLICK_DELAY_TIME to drop quick
	 * repeat taps.
	 */
	private long lastClickTime = 0;  
	private int MIN_CLICK_DELAY_TIME = 1000;  // 1秒内不能重复提交
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resend_invoice);
	}

	@Override
	protected void initView() {
		
		aQuery.id(R.id.common_text_title).text(getResources().getString(R.string.resend_electronic_invoice));
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
		aQuery.id(R.id.btn_resend_invoice_resend).clicked(this, "onClick");
		aQuery.id(R.id.delete).clicked(this, "onClick");
		
		// Later steps use mEmailResend, so they depend on this lookup having run first.
		mEmailResend = (RejectEmojiEditText) aQuery.id(R.id.edit_email_resend).getEditText();
	}

	@Override
	protected void initData() {
		if(getIntent().hasExtra("invoice_id")){
			mInvoiceId = getIntent().getStringExtra("invoice_id");
		}
		
		if(getIntent().hasExtra("email")){
			mEmail = getIntent().getStringExtra("email");
		}
		
		// The clear button starts out matching the prefilled address, so a missing or empty email
		// hides it.
		if(!TextUtils.isEmpty(mEmail)){
			aQuery.id(R.id.delete).visible();
		}else{
			aQuery.id(R.id.delete).gone();
		}
		
		mEmailResend.setText(mEmail);
		// Puts the cursor at the end of the prefilled text, or at 0 when no email was passed.
		mEmailResend.setSelection(mEmail == null ? 0 : mEmail.length());
		mEmailResend.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means a field holding only spaces also hides the clear button.
				String inputEmail = mEmailResend.getText().toString().trim();
				if(TextUtils.isEmpty(inputEmail)){
					aQuery.id(R.id.delete).gone();
				}else{
					aQuery.id(R.id.delete).visible();
				}
			}
		});
    }
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_resend_invoice_resend:
			// An empty or all-space address shows a toast and returns before the debounce timer is
			// touched.
			String inputEmail = mEmailResend.getText().toString().trim();
			if(TextUtils.isEmpty(inputEmail)){
				CommonUtil.toast(Toast.LENGTH_SHORT, getResources().getString(R.string.invoice_toast_2));
				return;
			}
				// 防连点
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// For example, with the last send at 5000 ms, a tap at 5800 ms gives 800, which is
				// not over 1000, so it is ignored. A tap at 6100 ms gives 1100, so the request
				// goes out.
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					loadingDialogShow(false);
					// The trimmed field text is sent as the address, together with the invoice id
					// read in initData, which may be null if the extra was absent.
					AAClientProtocol.resendInvoiceElectronic(aQuery, Object.class, mEmailResend.getText().toString().trim(), mInvoiceId, new HttpCallBack<Object>() {
						
						@Override
						public void onSuccess(Object o) {
							// Each handled outcome (success, network error, task error) dismisses
							// the loading dialog shown just before the request.
							loadingDialogDismiss();
							showDialogResendInvoice();
							
						}
						
						@Override
						public void netStatus(boolean isNetEnable, boolean isWifi) {
							
						}
						
						@Override
						public void onSuccess(List<Object> lists) {
							
						}
						
						@Override
						public void netExcept(String retmsg, int retcode) {
							loadingDialogDismiss();
							CommonUtil.toast(Toast.LENGTH_LONG, getResources().getString(R.string.net_error));
						}
						
						@Override
						public void taskExcept(String retmsg, int retcode) {
							loadingDialogDismiss();
							CommonUtil.toast(Toast.LENGTH_LONG, retmsg);
						}
					});
					// The timer is updated right after the request is dispatched, not when it
					// completes, so the delay counts from the tap.
					lastClickTime = currentTime;
				}
			break;
		
		case R.id.common_btn_exit:
			overridePendingTransition(0, R.anim.slide_left_out);
			finish();
			break;
			
		case R.id.delete:
			// Clearing the field triggers the text watcher, which then hides this clear button.
			aQuery.id(R.id.edit_email_resend).text("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重发邮件成功弹窗
	 */
	private void showDialogResendInvoice() {
		// The dialog is not cancelable, so the user can only leave it through the button.
		final AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
		dlg.show();
		
		Window window = dlg.getWindow();
		// The dialog borrows the order-failure layout, whose tip text view is reused below to show
		// the success message.
		window.setContentView(R.layout.dialog_orderfail_layout);
		
		Button button = (Button) window.findViewById(R.id.positiveButton);
		button.setText(R.string.i_know);
		
		TextView divideLine = (TextView) window.findViewById(R.id.tv_order_fail_tips);
		divideLine.setText(getResources().getString(R.string.email_send_success));
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Closing the dialog also finishes the activity, returning the user to the
				// previous screen.
				finish();
			}
		}); 
		
	}
}
