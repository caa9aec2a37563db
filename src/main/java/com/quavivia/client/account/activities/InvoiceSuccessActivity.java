/*
 * Shows the closing screen after an invoice is submitted, with a hint chosen by the "invoiceType"
 * intent extra. The title bar's back button and the complete button share one click handler, and
 * both close the screen with a slide-out animation.
 */
package com.quavivia.client.account.activities;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

public class InvoiceSuccessActivity extends BaseActivity {

	private String mInvoiceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_act_invoice_success);
	}

	@Override
	protected void initView() {
		aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(
				R.mipmap.common_title_back);
		aQuery.id(R.id.common_text_title).text(R.string.invoice_check_title)
				.textColorId(R.color.text_black);
		
		aQuery.id(R.id.btn_complete).clicked(this, "onClick");
		// Without this extra, mInvoiceType stays null, so neither branch below matches and the
		// layout keeps its own hint text.
		if(getIntent().hasExtra("invoiceType")){
			mInvoiceType=getIntent().getStringExtra("invoiceType");
		}
		// 根据发票类型显示不同的提示
		String hint = "";
		// "1" selects notice2 and "2" selects notice3. Any other value leaves the hint view
		// unchanged.
		if("1".equals(mInvoiceType)){
			hint=getResources().getString(R.string.invoice_complete_notice2);
			aQuery.id(R.id.tv_success_hint).text(hint);
		}else if("2".equals(mInvoiceType)){
			hint=getResources().getString(R.string.invoice_complete_notice3);
			aQuery.id(R.id.tv_success_hint).text(hint);
		}


	}

	@Override
	protected void initData() {
    	
		
    }
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
		// The back button falls through to the same close path as the complete button.
		case R.id.common_btn_exit: 
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
