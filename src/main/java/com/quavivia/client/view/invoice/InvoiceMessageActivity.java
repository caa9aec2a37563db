/*
 * Shows the details of one invoice record passed in the launching Intent. onCreate reads the
 * InvoiceHistoryDto extra, binds the views and the back listeners, and builds the progress dialog.
 * It then copies the record's fields into the text views, maps the numeric status to one of three
 * status strings, and shows the remark block only when a remark is present.
 */
package com.quavivia.client.view.invoice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceHistoryDto;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;

/**
 * 发票--已开发票;待开发票
 * */
public class InvoiceMessageActivity extends BaseActivity{
	
	private ProgressDialog dialog;
	
	private TextView _tv_title,tv_title,tv_status ,tv_time,
	tv_address_choose,tv_city_code,tv_address,tv_phone,
	tv_people,tv_kind,tv_money,tv_message;
	
	private LinearLayout ll_message_show;
	
	private ShareFavors share;
	/**
	 * Set once in onCreate from the Intent extra, and every value shown on screen comes from it.
	 */
	InvoiceHistoryDto invoiceHistoryDto;
	String city_choose,InvoiceName ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice_message);
		share = ShareFavors.getInstance();
		// The key must match the one InvoiceHistoryActivity uses when it starts this screen.
		invoiceHistoryDto = (InvoiceHistoryDto) getIntent().getSerializableExtra("InvoiceHistoryDto");
		
		// The views must be found before the code below writes to them, and initDialog must run
		// before dialogShow is called.
		findViews();
		setListeners();
		initDialog();
		
		tv_time.setText(invoiceHistoryDto.getUpdated_at());
		// Hidden first, so the remark area stays out of view when the remark is null or empty.
		ll_message_show.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(invoiceHistoryDto.getRemark())){
			ll_message_show.setVisibility(View.VISIBLE);
			tv_message.setText(invoiceHistoryDto.getRemark());
		}
		// The status must be a numeric string. Values 0, 1 and 2 select invoice_status_1 to
		// invoice_status_3, and any other number leaves the layout's own text in place.
		switch (Integer.parseInt(invoiceHistoryDto.getStatus())) {
		case 0:
			tv_status.setText(getResources().getString(R.string.invoice_status_1));
			break;
		case 1:
			tv_status.setText(getResources().getString(R.string.invoice_status_2));
			break;
		case 2:
			tv_status.setText(getResources().getString(R.string.invoice_status_3));
			break;
		default:
			break;
		}
		_tv_title.setText(invoiceHistoryDto.getTitle());
		tv_city_code.setText(invoiceHistoryDto.getPost_code());
		tv_address.setText(invoiceHistoryDto.getAddress());
		tv_phone.setText(invoiceHistoryDto.getPhone());
		tv_people.setText(invoiceHistoryDto.getUser_name());
		tv_kind.setText(invoiceHistoryDto.getContent());
		// The currency unit string is appended directly after the amount; for example, an amount
		// of 50 shows as 50 followed by the unit.
		tv_money.setText(invoiceHistoryDto.getAmount()+getResources().getString(R.string.user_yuan));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address_choose = (TextView) findViewById(R.id.tv_address_choose);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_kind = (TextView) findViewById(R.id.tv_kind);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_city_code = (TextView) findViewById(R.id.tv_city_code);
		_tv_title = (TextView) findViewById(R.id._tv_title);
		tv_message = (TextView) findViewById(R.id.tv_message);
		
		ll_message_show = (LinearLayout) findViewById(R.id.ll_message_show);
		
		// Only the screen title is set here; the record's fields are filled in by onCreate once
		// this returns.
		tv_title.setText(getResources().getString(R.string.invoice_do));
		
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.imageBtn_left).setOnClickListener(this);
		tv_title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left://点击回退
			finish();
			break;
		case R.id.tv_title://点击回退
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化dialog
	 * */
	public void initDialog(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes key code 84 while the dialog is showing. Back cannot
				// close the dialog because it is not cancelable.
				return (keyCode == 84);
			}
		});
	}
	
	/** 显示dialog */
	public void dialogShow()
	{
		// Showing only when the dialog is not already visible keeps repeated calls harmless. The
		// dialog must already exist, which initDialog in onCreate ensures.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/** 隐藏dialog */
	public void dialogDimss()
	{
		// The null check lets this be called even before initDialog has created the dialog.
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	

}
