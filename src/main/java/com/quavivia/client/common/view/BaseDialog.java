package com.quavivia.client.common.view;

import android.app.Dialog;
import android.content.Context;

import com.quavivia.client.R;

/**
 * A dialog without title and with a transparent window, for content views the screens build.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.Dialog);
	}
}
