/*
 * Shows the saved invoice details that arrive in the "InvoiceDto" extra, together with the
 * invoiceable total. The user enters an amount and a city. clickConfirm checks the amount against
 * that total, then passes the details, the amount, the city and a city code read from the stored
 * "service" object on to InvoiceCommitActivity.
 */
package com.quavivia.client.view.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.InvoiceBean;
import com.quavivia.client.dto.InvoiceDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;

/**
 * 核对开票信息：显示已保存的发票信息（抬头、类型、收件人、电话、地址、邮编），
 * 填写开票金额（不超过可开金额）与所在城市后进入 InvoiceCommitActivity 提交
 */
public class InvoiceCheckActivity extends BaseActivity {
	private InvoiceDto invoiceDto;
	private InvoiceBean invoiceBean;
	private TextView tv_title;
	private TextView tv_amount;
	private TextView _tv_title;
	private TextView tv_kind;
	private TextView tv_people;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_city_code;
	private EditText et_money;
	private EditText et_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_check);
		// The extra may be missing, in which case the labels stay as laid out and confirming is
		// refused.
		invoiceDto = (InvoiceDto) getIntent().getSerializableExtra("InvoiceDto");
		// The views must be bound before the fields below are filled. Otherwise the label fields
		// would still be null.
		findViews();
		setListeners();
		if (invoiceDto != null) {
			invoiceBean = invoiceDto.getInvoice_info();
			// The amount is shown with a yuan sign. clickConfirm parses the raw getAmount value
			// again as its upper limit.
			tv_amount.setText("¥" + invoiceDto.getAmount());
		}
		if (invoiceBean != null) {
			_tv_title.setText(String.valueOf(invoiceBean.getTitle()));
			tv_kind.setText(String.valueOf(invoiceBean.getInvoice_type()));
			tv_people.setText(String.valueOf(invoiceBean.getUser_name()));
			tv_phone.setText(String.valueOf(invoiceBean.getPhone()));
			tv_address.setText(String.valueOf(invoiceBean.getAddress()));
			tv_city_code.setText(String.valueOf(invoiceBean.getPost_code()));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.invoice_check_title));
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		_tv_title = (TextView) findViewById(R.id._tv_title);
		tv_kind = (TextView) findViewById(R.id.tv_kind);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_city_code = (TextView) findViewById(R.id.tv_city_code);
		et_money = (EditText) findViewById(R.id.et_money);
		et_city = (EditText) findViewById(R.id.et_city);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.imageBtn_left).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	private void clickConfirm() {
		String money = et_money.getText().toString().trim();
		String city = et_city.getText().toString().trim();
		// Every check must pass before anything is sent. If the saved invoice info is missing or
		// either field is empty, the same "fill in all" message is shown.
		if (invoiceBean == null || TextUtils.isEmpty(money) || TextUtils.isEmpty(city)) {
			Toast.makeText(this, getString(R.string.old_invoice_fill_all), Toast.LENGTH_SHORT).show();
			return;
		}
		double value;
		try {
			// Text that is not a number, such as "12a", gets the "fill in all" message instead of
			// throwing.
			value = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			Toast.makeText(this, getString(R.string.old_invoice_fill_all), Toast.LENGTH_SHORT).show();
			return;
		}
		double max = Double.parseDouble(String.valueOf(invoiceDto.getAmount()));
		// The amount must be greater than 0 and no more than the invoiceable total. For example,
		// with a total of 200, the entry 200 passes, while 0 or 200.5 shows the over-amount
		// message.
		if (value <= 0 || value > max) {
			Toast.makeText(this, getString(R.string.old_invoice_over_amount), Toast.LENGTH_SHORT).show();
			return;
		}
		String cityCode = "";
		// The city code comes from the cached "service" object. If that entry is missing or of
		// another type, the code is sent as an empty string.
		Object service = ShareFavors.getInstance().getObjBySharedPreferences("service");
		if (service instanceof ServiceAllDto) {
			cityCode = ((ServiceAllDto) service).getCity_code();
		}
		Intent intent = new Intent(this, InvoiceCommitActivity.class);
		// The bean is passed as Serializable. The receiving screen reads it under the key
		// "InvoiceBean_checked".
		intent.putExtra("InvoiceBean_checked", (java.io.Serializable) invoiceBean);
		// The invoice type is sent as the displayed label text, so a missing type arrives as
		// "null".
		intent.putExtra("InvoiceName", tv_kind.getText().toString());
		intent.putExtra("et_money", money);
		intent.putExtra("city_choose", city);
		intent.putExtra("city_choose_code", cityCode);
		// This screen is not finished here, so pressing back from the commit screen returns to it.
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.btn_confirm:
			clickConfirm();
			break;
		}
	}
}
