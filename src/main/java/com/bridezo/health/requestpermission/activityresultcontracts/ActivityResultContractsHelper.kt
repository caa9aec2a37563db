/*
 * Routes activity-result and multi-permission requests through one headless fragment found by a
 * fixed tag. Each call reuses that fragment when present, swapping in the new listener and
 * starting the request; otherwise it creates one carrying the request and adds it right away.
 */
package com.bridezo.health.requestpermission.activityresultcontracts

import android.content.Intent
import androidx.fragment.app.FragmentManager

internal object ActivityResultContractsHelper {

    /**
     * Both methods share this tag, so one fragment per FragmentManager serves both request kinds,
     * and each call's listener replaces the previous one.
     */
    private const val FRAGMENT_TAG = "ActivityResultContractsFragment"

    @JvmStatic
    fun startActivityForResult(fm: FragmentManager, intent: Intent, onStartActivityForResultListener: OnStartActivityForResultListener){
        var fragment = fm.findFragmentByTag(FRAGMENT_TAG)
        if (fragment is ActivityResultContractsFragment){
            fragment.setOnStartActivityForResultListener(onStartActivityForResultListener)
            fragment.startActivityForResult(intent)
        } else {
            fragment = ActivityResultContractsFragment.newInstance(intent = intent)
            fragment.setOnStartActivityForResultListener(onStartActivityForResultListener)
            // Committed now so the next call's findFragmentByTag finds it; the state-loss variant
            // lets this run even after the host saved its state.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss()
        }
    }

    @JvmStatic
    fun requestMultiplePermissions(fm: FragmentManager, permissions: Array<out String>, onStartActivityForResultListener: OnRequestMultiPermissionListener){
        var fragment = fm.findFragmentByTag(FRAGMENT_TAG)
        if (fragment is ActivityResultContractsFragment){
            fragment.setOnRequestMultiPermissionListener(onStartActivityForResultListener)
            fragment.requestMultiplePermissions(permissions)
        } else {
            // Here the permissions are handed to newInstance rather than passed to a
            // requestMultiplePermissions call.
            fragment = ActivityResultContractsFragment.newInstance(permissions = permissions)
            fragment.setOnRequestMultiPermissionListener(onStartActivityForResultListener)
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss()
        }
    }
}
