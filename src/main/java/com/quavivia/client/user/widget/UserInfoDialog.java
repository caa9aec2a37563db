/*
 * Dialog with a top row and a bottom row whose texts and click listeners are passed to the full
 * constructor, which builds the view at once through init. The one-argument constructor only sets
 * empty texts and never calls init, so that dialog has no layout.
 */
package com.quavivia.client.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivia.client.R;

public class UserInfoDialog extends Dialog {
	private TextView btn_top;
	private TextView btn_bottom;
	private RelativeLayout layout_top;
	private RelativeLayout layout_bottom;
	String top_str;
	String bottom_str;
	View.OnClickListener onClickListener_top;
	View.OnClickListener onClickListener_bottom= null;

	public UserInfoDialog(Context context) {
		super(context);
		top_str = "";
		bottom_str = "";
	}

	public UserInfoDialog(Context context, String top_str, String bottom_str, View.OnClickListener onClickListener_top, View.OnClickListener onClickListener_bottom) {
		super(context, R.style.Dialog);
		this.top_str = top_str;
		this.bottom_str = bottom_str;
		this.onClickListener_top = onClickListener_top;
		this.onClickListener_bottom = onClickListener_bottom;
		// Building the view in the constructor lets the dialog be shown right away. Nothing here
		// dismisses the dialog, so the given listeners must do that themselves.
		init();
	}

	private void init() {
		setContentView(R.layout.user_dialog);
		btn_top = (TextView) findViewById(R.id.tv_top);
		btn_bottom = (TextView) findViewById(R.id.tv_bottom);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		btn_top.setText(top_str);
		btn_bottom.setText(bottom_str);
		layout_top.setOnClickListener(onClickListener_top);
		layout_bottom.setOnClickListener(onClickListener_bottom);

	}
}
