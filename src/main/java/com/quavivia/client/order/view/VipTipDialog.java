package com.quavivia.client.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.R;

/**
 * The tip about a member's free rides: one dialog per screen, made by getInstance and dropped by
 * resetDialog; its button reaches the listener set with setOnClickListener.
 */
public class VipTipDialog extends Dialog {

	private static VipTipDialog instance;
	private final TextView mBody;
	private final View mButton;

	private VipTipDialog(Activity activity, int theme, String body) {
		super(activity, theme);
		setContentView(R.layout.vip_tip_dialog);
		mBody = (TextView) findViewById(R.id.vip_tip_body);
		mButton = findViewById(R.id.vip_tip_btn);
		mBody.setText(body);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The dialog made earlier (with its text replaced by body), or a new one.
	 */
	public static VipTipDialog getInstance(Activity activity, int theme, String body) {
		if (instance == null || instance.getOwnerActivity() != activity) {
			instance = new VipTipDialog(activity, theme, body);
			instance.setOwnerActivity(activity);
		} else {
			instance.mBody.setText(body);
		}
		return instance;
	}

	/** The button's action in place of just closing. */
	public void setOnClickListener(View.OnClickListener listener) {
		mButton.setOnClickListener(listener);
	}

	/** Closes the dialog and forgets it, so the next getInstance makes a new one. */
	public void resetDialog() {
		if (isShowing()) {
			dismiss();
		}
		instance = null;
	}
}
