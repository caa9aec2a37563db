/*
 * Loads an APK file named by the caller from the app's files directory as a source of resources,
 * then serves colors, drawables and color-state lists by matching each app resource's entry name
 * inside that package. The single instance holds mResources, skinPackageName and isDefaultSkin,
 * all set by inItSkinResource. Until that method has run, mResources is null, and every getter
 * returns the app's own value. If loading fails, the fields point back at the app's own resources,
 * so the getters keep working.
 */
package com.quavivia.client.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;

public class SkinManager {

	private boolean isDefaultSkin = false;
	private Resources mResources;
	private String skinPackageName;
	private Context context;
	private static SkinManager instance;

	private SkinManager(Context c) {
		this.context = c;
	}

	/**
	 * Only the Context from the first call is stored. Later calls return the same instance and
	 * ignore their argument.
	 */
	public static SkinManager getInstance(Context c) {
		if (instance == null) {
			synchronized (SkinManager.class) {
				if (instance == null) {
					instance = new SkinManager(c);
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化资源包
	 * 
	 * @param hasWriteExternalStoragePermission
	 *            是否有sd卡读写权限
	 * @param skinFileName
	 *            皮肤文件名
	 */
	public void inItSkinResource(boolean hasWriteExternalStoragePermission, String skinFileName) {
		// With no files directory there is nowhere to look for the file, so the app's own
		// resources become the skin.
		if (context.getFilesDir() == null) {// 不存在皮肤文件目录
			mResources = context.getResources();
			skinPackageName = context.getPackageName();
			isDefaultSkin = true;
			return;
		}
		File f = new File(context.getFilesDir().getAbsolutePath() + File.separator + skinFileName);
		// Any of three conditions selects the default skin: the caller's flag is false, the file
		// is missing, or read permission is lacking.
		if (!hasWriteExternalStoragePermission || !f.exists() || PermissionsChecker.lacksPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {// 不存在皮肤文件或者没有读取sd卡的权限
			mResources = context.getResources();
			skinPackageName = context.getPackageName();
			isDefaultSkin = true;
			return;
		}

		try {
			PackageManager mPm = context.getPackageManager();
			PackageInfo mInfo = mPm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			// If the file is not a readable package, mInfo is null. The exception this causes
			// lands in the catch below, which restores the defaults.
			skinPackageName = mInfo.packageName;

			// 通过反射把皮肤包加入资源路径
			AssetManager assetManager = AssetManager.class.newInstance();
			// Adding the file's path to a fresh AssetManager lets the Resources built below
			// resolve entries stored inside the archive.
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
			addAssetPath.invoke(assetManager, f.getAbsolutePath());

			Resources superRes = context.getResources();
			// The app's display metrics and configuration are reused, so qualified skin resources
			// are picked for the same screen and locale.
			mResources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
			isDefaultSkin = false;
		} catch (Exception e) {
			mResources = context.getResources();
			skinPackageName = context.getPackageName();
			isDefaultSkin = true;
		}

	}

	public int getColor(int resId) {
		int originColor = context.getResources().getColor(resId);
		if (mResources == null || isDefaultSkin) {
			return originColor;
		}

		// Lookup is by entry name, not by id, because ids differ between packages. For example,
		// app color "title_bg" maps to the skin's color named "title_bg".
		String resName = context.getResources().getResourceEntryName(resId);
		int trueResId = mResources.getIdentifier(resName, "color", skinPackageName);
		int trueColor = originColor;
		try {
			// When the skin has no such name, getIdentifier returns 0, this call throws
			// NotFoundException, and the app's own color is kept.
			trueColor = mResources.getColor(trueResId);
		} catch (NotFoundException e) {
			e.printStackTrace();
		}

		return trueColor;
	}

	@SuppressWarnings("deprecation")
	public Drawable getDrawable(int resId) {
		Drawable originDrawable = context.getResources().getDrawable(resId);
		if (mResources == null || isDefaultSkin) {
			return originDrawable;
		}

		String resName = context.getResources().getResourceEntryName(resId);
		int trueResId = mResources.getIdentifier(resName, "drawable", skinPackageName);
		Drawable trueDrawable = originDrawable;
		try {
			// 兼容不同版本
			if (Build.VERSION.SDK_INT < 22) {
				trueDrawable = mResources.getDrawable(trueResId);
			} else {
				trueDrawable = mResources.getDrawable(trueResId, null);
			}
		} catch (NotFoundException e) {
			e.printStackTrace();
		}

		return trueDrawable;
	}

	public ColorStateList convertToColorStateList(int resId) {
		boolean isSkinResource = mResources != null && !isDefaultSkin;
		ColorStateList colorList = null;
		String resName = context.getResources().getResourceEntryName(resId);
		int trueResId = 0;
		if (isSkinResource) {
			trueResId = mResources.getIdentifier(resName, "color", skinPackageName);
			// A result of 0 means the skin lacks this color name, so the app's own list is used.
			if (trueResId == 0) {
				try {
					colorList = context.getResources().getColorStateList(resId);
				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			} else {
				try {
					colorList = mResources.getColorStateList(trueResId);
				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}

		} else {
			try {
				colorList = context.getResources().getColorStateList(resId);
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
		}

		// No list was found, so one is built from the app's plain color with a single state entry,
		// and callers never receive null.
		if (colorList == null) {
			int normalStateId = context.getResources().getColor(resId);
			int[][] states = new int[1][1];
			colorList = new ColorStateList(states, new int[] { normalStateId });
		}

		return colorList;
	}
}
