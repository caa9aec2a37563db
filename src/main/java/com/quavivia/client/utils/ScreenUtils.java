/*
 * Converts dp to px and back by the display density, adding 0.5 before truncating so the result
 * rounds: 10dp at density 2.625 gives 26.25 + 0.5, so 26.
 */
package com.quavivia.client.utils;

import android.content.Context;

/**
 * dp/px conversion used by the privacy dialogs.
 */
public class ScreenUtils {

	public static int dpToPxInt(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDpInt(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
