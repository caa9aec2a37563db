/*
 * Reads the chosen InvoiceBean, the invoice kind name, the amount, the city label and the city
 * code from the intent extras, and fills the summary labels. On confirm it sends them to
 * TaskStart.getInvoicesCreateTask with the stored user_token. The receiver is registered in
 * onCreate and unregistered in onDestroy, so those two calls must stay paired. A progress dialog
 * blocks the screen while the request runs. Success opens InvoiceSuccessActivity and finishes,
 * while task or network errors toast, dismiss the dialog and leave the form for another try.
 */
package com.quavivia.client.view.invoice;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.InvoiceSuccessActivity;
import com.quavivia.client.dto.InvoiceBean;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

/**
 * Confirms and submits an invoice request built from the previous screen's extras. The
 * "com.quavivia.action.Invoice" broadcast closes it.
 */
public class InvoiceCommitActivity extends BaseActivity
{
	private TextView tv_title;
	private ShareFavors share;
	private ProgressDialog dialog;
	private TextView tv_address_choose;
	private TextView tv_money;
	private TextView tv_kind;
	private TextView tv_people;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_city_code;
	private TextView _tv_title;
	InvoiceBean InvoiceBean_checked;
	String InvoiceName,city_choose,et_money,city_choose_code;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice_commit);
		
		share = ShareFavors.getInstance();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavivia.action.Invoice");
		// broadcastReciver is set by a field initializer, so it already exists when onCreate
		// registers it here.
		registerReceiver(broadcastReciver, intentFilter);
		
		findViews();
		setListeners();
		initDialog();
		
		// The InvoiceBean_checked extra must be present, since its fields fill the labels below
		// and the create request.
		InvoiceBean_checked = (InvoiceBean) getIntent().getSerializableExtra("InvoiceBean_checked");
		InvoiceName = getIntent().getStringExtra("InvoiceName");
		et_money = getIntent().getStringExtra("et_money");
		city_choose = getIntent().getStringExtra("city_choose");
		city_choose_code = getIntent().getStringExtra("city_choose_code");
		
		_tv_title.setText(InvoiceBean_checked.getTitle());
		tv_city_code.setText(InvoiceBean_checked.getPost_code());
		tv_address.setText(InvoiceBean_checked.getAddress());
		tv_phone.setText(InvoiceBean_checked.getPhone());
		tv_people.setText(InvoiceBean_checked.getUser_name());
		tv_kind.setText(InvoiceName);
		// The amount is shown as the raw extra string followed by the user_yuan suffix.
		tv_money.setText(et_money+getResources().getString(R.string.user_yuan));
		tv_address_choose.setText(city_choose);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver from onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(broadcastReciver);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_address_choose = (TextView) findViewById(R.id.tv_address_choose);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_kind = (TextView) findViewById(R.id.tv_kind);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_city_code = (TextView) findViewById(R.id.tv_city_code);
		_tv_title = (TextView) findViewById(R.id._tv_title);
		tv_title.setText(getResources().getString(R.string.invoice_do));
	}

	@Override
	protected void setListeners()
	{
		findViewById(R.id.imageBtn_left).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		tv_title.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	    switch (v.getId()) 
		{
		case R.id.btn_confirm:
			dialogShow();
			// The amount is sent scaled by 100, so an et_money of "12.5" becomes 1250.0 and is
			// passed as "1250.0". et_money must parse as a number. city_choose_code goes to the
			// server, while city_choose is only displayed.
			TaskStart.getInvoicesCreateTask(share.get("user_token"), 
					String.valueOf(Double.parseDouble(et_money) * 100), 
					InvoiceBean_checked.getTitle(), 
					InvoiceBean_checked.getInvoice_type(), 
					InvoiceBean_checked.getUser_name(), 
					InvoiceBean_checked.getPhone(), 
					city_choose_code, 
					InvoiceBean_checked.getAddress(), 
					InvoiceBean_checked.getPost_code(),
					new HttpCallback()
			{
					@Override
					public void onSuccess(Object result) {
						 dialogDimss();
						 Intent intent = new Intent(InvoiceCommitActivity.this ,InvoiceSuccessActivity.class);
						 startActivity(intent);
						 // Finishing removes this screen, so going back from the success screen
						 // does not return to the submitted form.
						 finish();
					}
					
					@Override
					public void TaskExcept(String msg, int errorCode) {
						Toast.makeText(InvoiceCommitActivity.this, msg, Toast.LENGTH_SHORT).show();
						// As on the invoice screen, codes 3008 and 3002 log the user out, but here
						// the toast comes first.
						if (errorCode == 3008 || errorCode == 3002) {
							SomeLimit.logout(InvoiceCommitActivity.this);
						}
						dialogDimss();
					}

					@Override
					public void NetExcept() {
						Toast.makeText(InvoiceCommitActivity.this, 
								getString(R.string.net_error), Toast.LENGTH_SHORT).show();
						dialogDimss();
					}
				});
			break;
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.tv_title:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void initDialog() 
	{
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the search key while loading; back and outside taps are already blocked
				// by setCancelable(false).
				if(keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				return false;
			}
		});
	}

	public void dialogShow() 
	{
		if(!dialog.isShowing())
		{
			dialog.show();
		}
	}
	
	public void dialogDimss() 
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	MyBroadcastReciver broadcastReciver = new MyBroadcastReciver();
	
	private class MyBroadcastReciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent){
			// Only this action finishes the screen, and the filter registers no other.
			if (intent.getAction().equals("com.quavivia.action.Invoice")) 
			{
				finish();
			}
		}
	}
}
