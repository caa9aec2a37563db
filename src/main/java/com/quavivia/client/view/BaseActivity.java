/*
 * Base screen that each activity here extends. onCreate removes the title bar, registers the
 * activity with UiUtil and builds one blocking progress dialog, which subclasses show and hide
 * through the loadingDialog methods. Resume and pause are reported to MobclickAgent. Subclasses
 * supply findViews and setListeners and must call them themselves, since this class never does.
 */
package com.quavivia.client.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.utils.UiUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	
	protected static final int MESSAGE_WHAT_SUCCEED = -1;
	protected static final int MESSAGE_WHAT_EXCEPTION = -2;
	protected static final int MESSAGE_WHAT_NET_ERROR = -3;
	private static final String TAG =BaseActivity.class.getSimpleName();
	
	private ProgressDialog dialog;

	protected abstract void findViews();

	protected abstract void setListeners();

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set, so it runs ahead
		// of super.onCreate and before a subclass calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		UiUtil.addActivity(this);
		super.onCreate(savedInstanceState);
		initDialog(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseDialog();
	}

	/**
	 * The dialog is built once per activity and starts out not cancelable, so touches outside it
	 * and the back key do not close it.
	 */
	private void initDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The search key is consumed so it cannot act while the dialog is up. Every other
				// key falls through to the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	private void releaseDialog() {

		if (dialog != null || dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 加载对话框显示
	 */
	@Deprecated
	protected void loadingDialogShow() {
		// This overload leaves the cancelable flag as it was last set: false from initDialog, or
		// whatever an earlier loadingDialogShow(boolean) call chose.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * @param determine
	 *            是否可以在外部关闭
	 */
	protected void loadingDialogShow(boolean determine) {
		// The flag is only changed when the dialog is hidden, so a call made while it is showing
		// has no effect at all.
		if (!dialog.isShowing()) {
			dialog.setCancelable(determine);
			dialog.show();
		}
	}

	/**
	 * 加载对话框关闭
	 */
	protected void loadingDialogDismiss() {
		// The null check covers calls made after releaseDialog has cleared the field.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
