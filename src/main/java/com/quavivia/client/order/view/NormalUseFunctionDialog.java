/*
 * A dialog offering two text items; onCreate inflates its layout and hides the driver-back item
 * and its divider line when tag is false. Clicking either item passes that item's view id to the
 * listener, if one is set, and then closes the dialog.
 */
package com.quavivia.client.order.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.R;

public class NormalUseFunctionDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private TextView tv_complain, tv_driver_back;
	DialogItemClickListener dialogItemClickListener;
	/*
	 * true司乘同显情况下 false司乘不同显情况下
	 */
	private boolean tag;

	public static interface DialogItemClickListener {
		public void onDialogItemClick(int id);
	}

	public void setDialogItemClickListener(
			DialogItemClickListener dialogItemClickListener) {
		this.dialogItemClickListener = dialogItemClickListener;
	}

	/**
	 * Only this constructor sets tag; the other two leave it false, so their dialogs always hide
	 * the driver-back item.
	 */
	public NormalUseFunctionDialog(Context context, boolean tag) {
		super(context);
		this.tag = tag;
	}

	protected NormalUseFunctionDialog(Context context, boolean cancelable,
									  DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	protected NormalUseFunctionDialog(Context context, int theme) {
		super(context, theme);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_user_function_dialog);
		tv_driver_back = (TextView) findViewById(R.id.tv_driver_back);
		tv_complain = (TextView) findViewById(R.id.tv_complain);
		tv_driver_back.setOnClickListener(this);
		tv_complain.setOnClickListener(this);
		// Runs in onCreate, so tag must be set before the dialog is first shown.
		if(!tag){
			tv_driver_back.setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
		}
		
	}

	/**
	 * 监听dialog中的条目是否被点击了
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_driver_back:
				if (dialogItemClickListener != null) {
					dialogItemClickListener
							.onDialogItemClick(R.id.tv_driver_back);
				}
				break;
			case R.id.tv_complain:
				if (dialogItemClickListener != null) {
					dialogItemClickListener
							.onDialogItemClick(R.id.tv_complain);
				}
				break;
			default:
				break;
		}
		// Closes the dialog after any click, whether or not a listener is set.
		dismiss();
	}

}
