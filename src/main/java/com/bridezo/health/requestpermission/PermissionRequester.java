package com.bridezo.health.requestpermission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridezo.health.requestpermission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for groups of runtime permissions. requestGlobal answers at once when all are granted;
 * otherwise it starts the given permission activity (JYWRequestPermissionActivity), which explains
 * each group, asks the system for it and answers the listener.
 */
public class PermissionRequester {

	public interface OnPermissionResultListener {
		void onResult(PermissionResult result);
	}

	private final Activity activity;
	private final List<PermissionGroup> groups = new ArrayList<PermissionGroup>();

	public PermissionRequester(Activity activity) {
		this.activity = activity;
	}

	public PermissionRequester addPermissionGroup(List<String> permissions, Bundle extra) {
		groups.add(new PermissionGroup(permissions, extra));
		return this;
	}

	public void requestGlobal(Class<? extends Activity> requestActivity, OnPermissionResultListener listener) {
		PermissionResult result = PermissionUtils.checkPermissions(activity, groups);
		if (result.granted()) {
			listener.onResult(result);
			return;
		}
		int requestId = JYWRequestPermissionActivity.register(groups, listener);
		Intent intent = new Intent(activity, requestActivity);
		intent.putExtra(JYWRequestPermissionActivity.EXTRA_REQUEST_ID, requestId);
		activity.startActivity(intent);
	}
}
