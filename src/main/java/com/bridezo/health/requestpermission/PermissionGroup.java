package com.bridezo.health.requestpermission;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions asked for together, with an extra Bundle: "permission_title" and "permission_desc"
 * explain them to the user while they are asked for; BluetoothHelper.CHECK_ENABLE_BLUETOOTH also
 * asks to switch Bluetooth on.
 */
public class PermissionGroup {

	private final List<String> permissions;
	private final Bundle extra;

	public PermissionGroup(List<String> permissions, Bundle extra) {
		this.permissions = new ArrayList<String>(permissions);
		this.extra = extra;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public Bundle getExtra() {
		return extra;
	}
}
