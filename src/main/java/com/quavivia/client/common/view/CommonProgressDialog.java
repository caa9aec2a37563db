package com.quavivia.client.common.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the update download.
 */
public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
	}
}
