/*
 * AlertDialog offering four share rows. onCreate sets the layout and registers the dialog itself
 * on each row. onClick passes the clicked row's id to the optional DialogItemClickListener and
 * then dismisses the dialog. Only the public two-argument constructor can set mChangeCar, and when
 * it is true the ll_sms row is hidden. Every other constructor leaves mChangeCar false.
 */
package com.quavivia.client.user.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quavivia.client.R;

/**
 * 分享的Dialog
 */
public class UserShareDialog extends AlertDialog implements View.OnClickListener {

	DialogItemClickListener dialogItemClickListener;
	private boolean mChangeCar = false;

	public UserShareDialog(Context context) {
		super(context);
		mChangeCar = false;
	}

	protected UserShareDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	public UserShareDialog(Context context, boolean isChangeCar) {
		super(context);
		mChangeCar = isChangeCar;
	}

	protected UserShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setDialogItemClickListener(DialogItemClickListener dialogItemClickListener) {
		this.dialogItemClickListener = dialogItemClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_share_dialog);
		findViewById(R.id.ll_wei_bo).setOnClickListener(this);
		findViewById(R.id.ll_wei_xin).setOnClickListener(this);
		findViewById(R.id.ll_wei_xin_friend_circle).setOnClickListener(this);
		findViewById(R.id.ll_sms).setOnClickListener(this);
		// With the row set to GONE it takes no space and cannot be clicked, so ll_sms is never
		// reported.
		if (mChangeCar){
			findViewById(R.id.ll_sms).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case passes the same id it matched, so listeners compare against these four row
		// ids.
		switch (v.getId()) {
		case R.id.ll_wei_bo:
			if(dialogItemClickListener != null){
				dialogItemClickListener.onDialogItemClick(R.id.ll_wei_bo);
			}
			break;
		case R.id.ll_wei_xin:
			if(dialogItemClickListener != null){
				dialogItemClickListener.onDialogItemClick(R.id.ll_wei_xin);
			}
			break;
		case R.id.ll_wei_xin_friend_circle:
			if(dialogItemClickListener != null){
				dialogItemClickListener.onDialogItemClick(R.id.ll_wei_xin_friend_circle);
			}
			break;
		case R.id.ll_sms:
			if(dialogItemClickListener != null){
				dialogItemClickListener.onDialogItemClick(R.id.ll_sms);
			}
			break;
		}
		// Dismisses after every click, including ids that match no case and clicks when no
		// listener is set.
		dismiss();
	}
	
	public interface DialogItemClickListener
	{
		public void onDialogItemClick(int id);
	}

}
