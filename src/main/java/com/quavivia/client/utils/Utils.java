package com.quavivia.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送相关工具：读取清单 meta-data、记录推送通道是否已绑定
 */
public class Utils {

	private static final String PREF_NAME = "push_pref";
	private static final String KEY_BIND = "bind_flag";

	/** 读取 AndroidManifest 中 application 节点的 meta-data，没有时返回 null */
	public static String getMetaValue(Activity context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(metaKey);
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 推送通道是否已绑定 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_BIND, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_BIND, flag).commit();
	}
}
