package com.bridezo.health.requestpermission.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bridezo.health.requestpermission.PermissionGroup;
import com.bridezo.health.requestpermission.PermissionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission groups the app asks for, and the check of what is granted.
 */
public class PermissionUtils {

	public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

	public static final String[] LOCATION_PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	/**
	 * Reading the user's pictures: READ_EXTERNAL_STORAGE from Android 10 on (writing needs no
	 * permission there, and an app targeting SDK 30 reads through it on Android 13 and later too),
	 * both storage permissions before.
	 */
	public static final String[] STORAGE_PERMISSIONS =
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
					: new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** Granted when every permission of every group is granted. */
	public static PermissionResult checkPermissions(Activity activity, List<PermissionGroup> groups) {
		return new PermissionResult(getDeniedPermissions(activity, groups));
	}

	public static List<String> getDeniedPermissions(Context context, List<PermissionGroup> groups) {
		List<String> denied = new ArrayList<String>();
		for (PermissionGroup group : groups) {
			for (String permission : group.getPermissions()) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
						&& !denied.contains(permission)) {
					denied.add(permission);
				}
			}
		}
		return denied;
	}
}
