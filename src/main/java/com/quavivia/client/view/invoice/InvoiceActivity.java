/*
 * Shows the amount and notice text available for invoicing, loaded from the server with the stored
 * user_token through TaskStart.getInvoicesTypeTask. onCreate builds the views, the listeners and a
 * blocking progress dialog. Each onResume shows that dialog and reloads, and every callback path
 * dismisses it. The loaded InvoiceDto is kept so the confirm button can pass it on to
 * InvoiceCheckActivity.
 */
package com.quavivia.client.view.invoice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.InvoiceDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

public class InvoiceActivity extends BaseActivity
{
	private InvoiceDto invoiceDto;
	private TextView tv_title,tv_right,tv_amount,tv_tips;
	private ImageButton imageBtn_left;
	private ProgressDialog dialog;
	private ShareFavors share;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice_main);
		
		share = ShareFavors.getInstance();
		
		findViews();
		setListeners();
		initDialog();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		dialogShow();
		setInvoice();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void setInvoice()
	{
		TaskStart.getInvoicesTypeTask(share.get("user_token"), 
				new HttpCallback()
		{
			@Override
			public void onSuccess(Object result) {
				invoiceDto = (InvoiceDto) result;
				tv_amount.setText("¥" + invoiceDto.getAmount());
				// The notice arrives with escape sequences as literal text. For example, the
				// characters a, backslash, n, b become a, a real line break, then b. Tabs and
				// carriage returns are converted the same way.
				String str = invoiceDto.getNotice()
						.replace("\\n","\n")
						.replace("\\t","\t")
						.replace("\\r","\r");
				tv_tips.setText(str);
				dialogDimss();
			}
			
			@Override
			public void TaskExcept(String msg, int errorCode) {
				// Error codes 3008 and 3002 log the user out through SomeLimit.logout before the
				// message toast is shown.
				if (errorCode == 3008 || errorCode == 3002) {
					SomeLimit.logout(InvoiceActivity.this);
				}
				Toast.makeText(InvoiceActivity.this , msg ,Toast.LENGTH_SHORT).show();
				dialogDimss();
			}
			
			@Override
			public void NetExcept() {
				Toast.makeText(InvoiceActivity.this ,
						getString(R.string.net_error) ,Toast.LENGTH_SHORT).show();
				dialogDimss();
			}
		});
	}
	
	@Override
	protected void findViews() 
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getResources().getString(R.string.invoice_order));
		tv_right.setTextColor(getResources().getColor(R.color.order_color));
		tv_title.setText(getResources().getString(R.string.fp_kfp));
	}
	
	@Override
	protected void setListeners() 
	{
		imageBtn_left.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}
	
	/**
	 * invoiceDto stays null until a load succeeds, so confirming before then only shows the
	 * network error toast.
	 */
	public void clickConfirm()
	{
		if(invoiceDto != null)
		{
			Intent mIntent = new Intent(InvoiceActivity.this,InvoiceCheckActivity.class);
			Bundle mBundle = new Bundle(); 
			mBundle.putSerializable("InvoiceDto", invoiceDto); 
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
		else
		{
			Toast.makeText(InvoiceActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	    switch (v.getId()) 
		{
		case R.id.btn_confirm:
			clickConfirm();
			break;
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.tv_title:
			finish();
			break;
		// The right-hand text, labelled invoice_order in findViews, opens the invoice history
		// list.
		case R.id.tv_right:
			Intent intent = new Intent(InvoiceActivity.this , InvoiceHistoryActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog cannot be cancelled by back or by touch, and the key listener consumes the search
	 * key so it cannot act while loading either; onResume shows the dialog and each callback hides
	 * it.
	 */
	public void initDialog() 
	{
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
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
		// The isShowing guard stops repeated resumes from calling show twice on the same dialog.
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
}
