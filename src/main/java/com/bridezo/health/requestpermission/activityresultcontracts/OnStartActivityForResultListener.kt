/*
 * Callback that receives an activity result's code and optional data intent.
 */
package com.bridezo.health.requestpermission.activityresultcontracts

import android.content.Intent

internal fun interface OnStartActivityForResultListener {
    fun onActivityResult(resultCode: Int, intent: Intent?)
}
