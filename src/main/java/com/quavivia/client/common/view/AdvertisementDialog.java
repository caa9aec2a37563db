package com.quavivia.client.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog over the home screen that shows an advertisement page in the given layout.
 */
public class AdvertisementDialog extends Dialog {

	public AdvertisementDialog(Context context, int layoutId, int theme) {
		super(context, theme);
		setContentView(layoutId);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
		}
	}
}
