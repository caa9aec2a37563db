package com.quavivia.client.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.quavivia.client.view.AAClientApplication;

/**
 * 设备常用工具类
 */
public class DeviceUtil {

    /**
     * 判断是否有网络连接
     */
    public static boolean IsHaveInternet(Context context) {
        // False when no network is active, or when the active one is not connected.
        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manger.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * 判断前端是否存在SD卡
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得版本号
     */
    public static String getVersionName() {
        // Flags 0 fetch only the basic package info, which includes versionName.
        PackageManager packageManager = AAClientApplication.getApplication().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(AAClientApplication.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 版本号
        return packageInfo.versionName;
    }

    /**
     * 获取本机设备号
     */
    public static String getMytel() {
        TelephonyManager tm = (TelephonyManager) AAClientApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Only the device ID is returned. TelephonyManager needs the phone-state permission for
        // these calls.
        String deviceid = tm.getDeviceId();
        tm.getLine1Number();
        tm.getSimSerialNumber();
        tm.getSubscriberId();
        return deviceid;
    }

    /**
     * MainMenuActivity无法解析时返回true
     */
    public static boolean isServiceStarted() {
        Intent intent1 = new Intent();
        // resolveActivity returns null when no component matches this explicit class name.
        intent1.setClassName(AAClientApplication.getApplication().getPackageName(), "MainMenuActivity");
        return AAClientApplication.getApplication().getPackageManager().resolveActivity(intent1, 0) == null;
    }
}
