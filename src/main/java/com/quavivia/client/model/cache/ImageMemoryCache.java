/*
 * getBitmap and putBitmap ignore a null url, and putBitmap also ignores a null bitmap, so a null
 * url is always a miss and is never stored.
 */
package com.quavivia.client.model.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：按 url 保存 Bitmap，占用上限为可用内存的 1/8，超出时淘汰最久未用的
 */
public class ImageMemoryCache {

	private final LruCache<String, Bitmap> mCache;

	/**
	 * Private, so instances come only from newInstance. Each call builds a fresh cache with its
	 * own budget and its own entries.
	 */
	private ImageMemoryCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes so that the size matches the byte limit: a 100x200 ARGB_8888 bitmap
				// has 400 row bytes, so it counts as 80,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static ImageMemoryCache newInstance() {
		return new ImageMemoryCache();
	}

	public Bitmap getBitmap(String url) {
		if (url == null) {
			return null;
		}
		return mCache.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}
}
