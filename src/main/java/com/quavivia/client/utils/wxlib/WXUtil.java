/*
 * Turns a bitmap into PNG bytes. Compression runs before the optional recycle, because a recycled
 * bitmap can no longer be compressed, and the quality of 100 has no effect on PNG.
 */
package com.quavivia.client.utils.wxlib;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class WXUtil {

	/**
	 * 图片转为 PNG 字节数组（缩略图数据），needRecycle 为 true 时回收原图
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
