/*
 * Decodes bitmaps as RGB_565, which uses two bytes per pixel instead of ARGB_8888's four and drops
 * alpha. The resource overload opens a raw stream and hands it to the stream overload.
 */
package com.quavivia.client.model.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 以省内存的方式读取图片
 */
public class PhotoUtils {

	private static BitmapFactory.Options lowMemoryOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return opt;
	}

	/** 读取资源图片 */
	public static Bitmap readBitmap(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		return readBitmap(context, is);
	}

	/** 读取流中的图片 */
	public static Bitmap readBitmap(Context context, InputStream is) {
		// A null stream returns null before it reaches the decoder.
		if (is == null) {
			return null;
		}
		return BitmapFactory.decodeStream(is, null, lowMemoryOptions());
	}
}
