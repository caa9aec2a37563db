/*
 * Static helpers that read device and app state through Android system services: connectivity,
 * external storage state, version name and code, telephony device ID, ANDROID_ID, activity
 * resolution and the current language. Methods without a Context parameter take it from
 * AQUtility.getContext().
 */
package com.quavivia.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.androidquery.util.AQUtility;
import com.quavivia.client.utils.localeUtil.LocaleUtil;

/**
 * 设备常用工具类
 */
public class DeviceUtil {

    /**
     * 判断是否有网络连接
     */
    public static boolean IsHaveInternet(Context context) {
        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo info = manger.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * 判断前端是否存在SD卡
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得版本号
     */
    public static String getVersionName() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = AQUtility.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(AQUtility.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is printed and packageInfo stays null, so reading versionName on the
            // next line then throws NullPointerException.
            e.printStackTrace();
        }
        // 版本号
        return packageInfo.versionName;
    }

    /**
     * 获取本机设备号
     */
    public static String getMytel() {
        TelephonyManager tm = (TelephonyManager) AQUtility.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission and throws SecurityException
        // without it.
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
        intent1.setClassName(AQUtility.getContext().getPackageName(), "MainMenuActivity");
        // setClassName uses the name exactly as given, so resolution matches only a component
        // registered under the bare name MainMenuActivity in this package.
        return AQUtility.getContext().getPackageManager().resolveActivity(intent1, 0) == null;
    }

    /**
     * 获得版本代码
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 系统 ANDROID_ID，作设备号用
     */
    public static String getAndroidId(Activity activity) {
        // ANDROID_ID is a 64-bit value given as a hex string; only the activity's ContentResolver
        // is used.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 当前语言，如 zh-cn
     */
    public static String getLanguage() {
        return LocaleUtil.getLanguage();
    }
}
