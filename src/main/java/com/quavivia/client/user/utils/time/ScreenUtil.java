/*
 * Gives the screen height in pixels from the display metrics, through one shared instance made on
 * first use.
 */
package com.quavivia.client.user.utils.time;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	private static ScreenUtil instance;
	private final Context context;

	private ScreenUtil(Context context) {
		// Keeps the application context, so the static instance does not hold the activity that
		// first asked.
		this.context = context.getApplicationContext();
	}

	public static ScreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtil(context);
		}
		return instance;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
