package com.bridezo.health.requestpermission;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a request: the permissions refused; none refused means granted.
 */
public class PermissionResult {

	private final List<String> deniedPermissions;

	public PermissionResult(List<String> deniedPermissions) {
		this.deniedPermissions = new ArrayList<String>(deniedPermissions);
	}

	public boolean granted() {
		return deniedPermissions.isEmpty();
	}
}
