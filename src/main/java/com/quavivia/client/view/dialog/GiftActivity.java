/*
 * Shows a floating gift screen that reads a serializable ResDto from the launching intent's "key"
 * extra and lets the user share its gift link through SendToWXActivity. onCreate sets up the
 * window, then calls findViews, setListeners and getData in that order, because the listeners need
 * the views and getData may finish the activity. Every click goes to the one onClick switch. The
 * share button reveals the share panel, the share entries pass the gift data on, and cancel hides
 * the panel. resDto is static, so all instances share the last DTO loaded.
 */
package com.quavivia.client.view.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavivia.client.R;
import com.quavivia.client.dto.ResDto;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.weibo.SendToWXActivity;

public class GiftActivity extends Activity implements View.OnClickListener {

	private final static String TAG = GiftActivity.class.getSimpleName();

	private LinearLayout ll_close;
	private Button btn_share;
	private RelativeLayout rl_show_gift_share;
	private TableRow tr_share_wx, tr_share_wxq, tr_share_cancel;
	private Button btn_share_wx, btn_share_wxq, btn_share_cancel;

	private static ResDto resDto;

	@Override
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
		// FLAG_WATCH_OUTSIDE_TOUCH still sends this activity an ACTION_OUTSIDE event for them.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// requestWindowFeature must be called before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gift);
		// Keeps the activity open when the user taps outside it, so it closes only through
		// ll_close or the error paths; this call needs API 11, hence the TargetApi annotation.
		setFinishOnTouchOutside(false);

		findViews();
		setListeners();
		getData();
	}

	protected void findViews() {
		btn_share = (Button) findViewById(R.id.btn_share);
		ll_close = (LinearLayout) findViewById(R.id.ll_close);
		rl_show_gift_share = (RelativeLayout) findViewById(R.id.rl_show_gift_share);
		tr_share_wx = (TableRow) findViewById(R.id.tr_share_wx);
		tr_share_wxq = (TableRow) findViewById(R.id.tr_share_wxq);
		tr_share_cancel = (TableRow) findViewById(R.id.tr_share_cancel);
		btn_share_wx = (Button) findViewById(R.id.btn_share_wx);
		btn_share_wxq = (Button) findViewById(R.id.btn_share_wxq);
		btn_share_cancel = (Button) findViewById(R.id.btn_share_cancel);
	}

	protected void setListeners() {
		btn_share.setOnClickListener(this);
		ll_close.setOnClickListener(this);
		tr_share_wx.setOnClickListener(this);
		tr_share_wxq.setOnClickListener(this);
		tr_share_cancel.setOnClickListener(this);
		findViewById(R.id.rl_main_container).setOnClickListener(this);
		findViewById(R.id.rl_show_gift_share).setOnClickListener(this);
		btn_share_wx.setOnClickListener(this);
		btn_share_wxq.setOnClickListener(this);
		btn_share_cancel.setOnClickListener(this);
	}

	/**
	 * Finishes when there is no intent, no extras, an empty bundle, or a gift URL that
	 * SomeLimit.isNull rejects; otherwise the DTO stays in the static resDto for onClick.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent == null) {
			this.finish();
		} else {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				this.finish();
			} else {
				if (bundle.isEmpty()) {
					this.finish();
				} else {
					resDto = (ResDto) bundle.getSerializable("key");
					if (SomeLimit.isNull(resDto.getGift_url())) {
						this.finish();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showErrorDialog();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks on the two containers are swallowed here so they do not fall into the default
		// branch, which throws for any view id not listed.
		case R.id.rl_main_container:
		case R.id.rl_show_gift_share:
			break;
		case R.id.ll_close:
			finish();
			break;
		case R.id.btn_share:
			// A null resDto makes the tap do nothing; a missing gift URL shows gift_get_error and
			// closes the screen instead of opening the panel.
			if (resDto != null) {
				if (SomeLimit.isNull(resDto.getGift_url())) {
					Toast.makeText(this, getString(R.string.gift_get_error),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					popAWindow();
				}
			}
			break;
		// Both share pairs pass the same URL, title, description and icon; they differ only in the
		// last flag, which is false here and true for the wxq entries.
		case R.id.tr_share_wx:
		case R.id.btn_share_wx:
			SendToWXActivity.gotoShareWithBitmap(this, resDto.getGift_url(),
					resDto.getGift_title(), resDto.getGift_desc(),
					R.drawable.icon_gift, false);
			break;
		case R.id.tr_share_wxq:
		case R.id.btn_share_wxq:
			SendToWXActivity.gotoShareWithBitmap(this, resDto.getGift_url(), 
					resDto.getGift_title(), resDto.getGift_desc(),
					R.drawable.icon_gift, true);
			break;
		case R.id.tr_share_cancel:
		case R.id.btn_share_cancel:
			rl_show_gift_share.setVisibility(View.GONE);
			break;
		default:
			throw new IllegalArgumentException("异常按键");
		}
	}

	private void popAWindow() {
		rl_show_gift_share.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a non-cancelable dialog with the activity's toString and task id, closed only by its
	 * positive button; onResume calls it, so it reappears on every return to the screen.
	 */
	private void showErrorDialog() {
		String activityStr = this.toString();
		int taskid = this.getTaskId();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage("activity is:" + activityStr+ "; taskId: " + taskid)
		.setPositiveButton(R.string.action_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create();
		dialog.show();
	}

}
