/*
 * Lets the user redeem a voucher code. The typed code and the stored user token go to
 * payVoucherTask. Its callback closes the progress dialog and then either shows an alert built
 * from the returned voucher status or shows a toast on a task or network error. The non-cancelable
 * progress dialog is created in findViews and stays up while the request runs. The title bar's
 * left image button finishes the activity.
 */
package com.quavivia.client.view.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.DaijinquanDto;
import com.quavivia.client.user.beans.PayVoucherDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

public class VoucherActivity extends BaseActivity {
	private EditText et_code;
	private Button btn_comit;
	
	private ImageButton btn_back;
	private TextView tv_title;
	private LinearLayout layout;

	
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_voucher_lay);
		findViews();
		setListeners();
	}

	@Override
	protected void findViews() {
		// initDialog must run before any dialogShow call, since dialogShow uses the dialog field
		// without a null check.
		initDialog();
		// initTitle assigns btn_back, which setListeners uses, so onCreate has to call findViews
		// before setListeners.
		initTitle();
		et_code = (EditText) findViewById(R.id.et_code);
		btn_comit = (Button) findViewById(R.id.btn_comit);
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
	protected void setListeners() {
		btn_back.setOnClickListener(this);
		btn_comit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left: 
			finish();
			break;
		case R.id.btn_comit:
			comitTask();
			break;
		}
	}

	private void comitTask() {
		// When SomeLimit.isNull judges the typed code empty, a toast asks for it and no request is
		// sent.
		if(SomeLimit.isNull(et_code.getText().toString())) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), getString(R.string.edit_djq), 0).show();
		} else {
			dialogShow();
			// The code is read from the field again here, so it is the text at the moment of the
			// tap that is sent.
			TaskStart.payVoucherTask(et_code.getText().toString(), ShareFavors.getInstance().get("user_token"), new HttpCallback() {
				
				@Override
				public void onSuccess(Object result) {
					// Every callback branch dismisses the progress dialog first, so it never stays
					// up after the request ends.
					dialogDimss();
					String msg = "";
					DaijinquanDto costaDto = new DaijinquanDto();
					PayVoucherDto info = new PayVoucherDto();
					costaDto = (DaijinquanDto) result;
					info = costaDto.getVoucher_info();
					// Status 1 reports the credited amount, for example an amount of 10 gives the
					// daijin_success text, then "10", then the user_yuan text. Statuses 2 and 3
					// pick fixed messages, and any other status leaves msg empty, so the alert
					// shows no message.
					switch (info.getStatus()) {
					case 1:
						msg = getString(R.string.daijin_success) + info.getAmount() + getString(R.string.user_yuan);
						break;
					case 2:
						msg = getString(R.string.daijin_finish);
						break;
					case 3:
						msg = getString(R.string.daijin_old);
						break;
					}
					new AlertDialog.Builder(VoucherActivity.this)
					.setTitle(VoucherActivity.this.getString(R.string.action_promot))
					.setMessage(msg)
					.setPositiveButton(VoucherActivity.this.getString(R.string.action_sure),
							new DialogInterface.OnClickListener() {
								// The button adds no action, and the alert simply closes when it
								// is pressed.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
				
				@Override
				public void TaskExcept(String msg, int exceptType) {
					dialogDimss();
					// The error text passed in by the task is shown as it is.
					Toast.makeText(getApplicationContext(), msg, 0).show();
				}
				
				@Override
				public void NetExcept() {
					dialogDimss();
					Toast.makeText(getApplicationContext(), getString(R.string.net_error), 0).show();
				}
			});
		}
	}

	private void initTitle() {
		layout = (LinearLayout) findViewById(R.id.title_layout);
		btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.daijin));
	}
	
	public void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 拦截搜索键
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning true consumes the key so the dialog never sees it, while false
						// lets every other key go on to normal handling.
						if (keyCode == 84)
							return true;
						return false;
					}
				});
	}

	public void dialogShow() {
		// The check keeps repeated taps from calling show on a dialog that is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dialogDimss() {
		if (dialog != null)
			dialog.dismiss();
	}

}
