package com.bridezo.health.requestpermission.activityresultcontracts

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * A fragment without view that starts an activity for a result or asks for permissions through
 * the Activity Result API and hands the answer to its listener. The first request comes in its
 * arguments and starts once the fragment is started; later ones come through the two calls.
 */
internal class ActivityResultContractsFragment : Fragment() {

    private var onStartActivityForResultListener: OnStartActivityForResultListener? = null
    private var onRequestMultiPermissionListener: OnRequestMultiPermissionListener? = null
    private var firstRequestPending = true

    private val startActivityForResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onStartActivityForResultListener?.onActivityResult(result.resultCode, result.data)
        }

    private val requestMultiplePermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            onRequestMultiPermissionListener?.onRequestMultiPermission(map)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored after the process died does not repeat its first request.
        if (savedInstanceState != null) firstRequestPending = false
    }

    override fun onStart() {
        super.onStart()
        if (firstRequestPending) {
            firstRequestPending = false
            val args = arguments ?: return
            val intent: Intent? = args.getParcelable(ARG_INTENT)
            val permissions = args.getStringArray(ARG_PERMISSIONS)
            if (intent != null) startActivityForResult(intent)
            if (permissions != null) requestMultiplePermissions(permissions)
        }
    }

    fun setOnStartActivityForResultListener(listener: OnStartActivityForResultListener) {
        onStartActivityForResultListener = listener
    }

    fun setOnRequestMultiPermissionListener(listener: OnRequestMultiPermissionListener) {
        onRequestMultiPermissionListener = listener
    }

    fun startActivityForResult(intent: Intent) {
        startActivityForResultLauncher.launch(intent)
    }

    fun requestMultiplePermissions(permissions: Array<out String>) {
        requestMultiplePermissionsLauncher.launch(arrayOf(*permissions))
    }

    companion object {
        private const val ARG_INTENT = "intent"
        private const val ARG_PERMISSIONS = "permissions"

        fun newInstance(intent: Intent? = null, permissions: Array<out String>? = null): ActivityResultContractsFragment {
            val fragment = ActivityResultContractsFragment()
            val args = Bundle()
            if (intent != null) args.putParcelable(ARG_INTENT, intent)
            if (permissions != null) args.putStringArray(ARG_PERMISSIONS, arrayOf(*permissions))
            fragment.arguments = args
            return fragment
        }
    }
}
