/*
 * Callback that receives a multi-permission request's outcome as a map.
 */
package com.bridezo.health.requestpermission.activityresultcontracts

internal fun interface OnRequestMultiPermissionListener {
    fun onRequestMultiPermission(map: Map<String, Boolean>)
}
