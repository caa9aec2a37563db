package com.quavivia.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Installs an apk: a downloaded file, or one bundled in the assets (the payment plugin), and opens
 * the download page when no bundled copy can be installed.
 */
public class ApkInstaller {

	private static final String AUTHORITY = "com.quavivia.client.fileprovider";

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, AUTHORITY, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Copies the asset to the app's cache and installs it; false when the asset cannot be read or
	 * written.
	 */
	public static boolean installFromAssets(Activity activity, String assetName) {
		File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
				: activity.getCacheDir(), assetName);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = activity.getAssets().open(assetName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			installApk(activity, file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void openDownloadWeb(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
