/*
 * Reads Bluetooth state for permission requests: whether the adapter is on, and whether a
 * permission group asked for that check.
 */
package com.bridezo.health.requestpermission.utils

import android.bluetooth.BluetoothManager
import android.content.Context
import com.bridezo.health.requestpermission.PermissionGroup

internal class BluetoothHelper {

    fun isEnabledBluetooth(context: Context): Boolean? {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        return bluetoothAdapter.isEnabled
    }

    /**
     * Returns false when the group has no extra bundle or the flag is absent.
     */
    fun isCheckedBluetooth(mRequestingPermissionGroup: PermissionGroup) =
        mRequestingPermissionGroup.extra?.getBoolean(CHECK_ENABLE_BLUETOOTH, false) ?: false

    companion object {
        /**
         * 是否检查蓝牙状态
         */
        const val CHECK_ENABLE_BLUETOOTH: String = "check_enable_bluetooth"

        /**
         * One shared instance, built on first use under a lock.
         */
        val instance: BluetoothHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BluetoothHelper()
        }
    }
}
