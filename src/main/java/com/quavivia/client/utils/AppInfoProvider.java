/*
 * Reports the app's version name, display label and package name, and caches the version in memory
 * and in the private preference file "ah_appInfo" that the superclass opens. getAppVersion tries
 * four sources in order: the in-memory cache, the package manager, the stored preference, then the
 * fixed default "1.0.0". A successful package-manager read goes through initVersions, so later
 * calls and later runs can reuse it.
 */
package com.quavivia.client.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavivia.client.AAApplication;

/**
 * 应用信息提供者
 */
public class AppInfoProvider extends PreferenceProvider{

    private static AppInfoProvider mInstance;
    private String app_version;
    private static final String SP_NAME_APP_VERSION = "SP_NAME_APP_VERSION";

    /**
     * 应用信息提供者构造函数
     *
     */
    private AppInfoProvider(Context context) {
        super(context, "ah_appInfo");
    }

    /**
     * 获取实例
     *
     * @return AppInfoProvider
     */
    public static AppInfoProvider getInstance() {
        if (null == mInstance) {
            mInstance = new AppInfoProvider(
                    AAApplication.getApplication());
        }

        return mInstance;
    }

    /**
     * 获取应用版本号
     *
     * @return String
     */
    public String getAppVersion() {
        // Only initVersions fills this cache, so a value read from the stored preference alone is
        // returned but never cached.
        if (!TextUtils.isEmpty(app_version)) {
            return app_version;
        }

        String appversion = getAppVersionName();
        if (!TextUtils.isEmpty(appversion)) {
            initVersions(appversion);
            return appversion;
        }
        // Reached only when the package manager gave an empty name or failed; getString returns ""
        // for a missing key, which falls through to the default.
        appversion = getString(SP_NAME_APP_VERSION);
        if (!TextUtils.isEmpty(appversion)) {
            return appversion;
        }

        return "1.0.0";
    }

    /**
     * 获取应用版本名称
     *
     * @return String
     */
    public static String getAppVersionName() {
        Context context = AAApplication.getApplication();
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName and any lookup exception both end as "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 初始化版本号
     *
     * @param appVersion 版本
     */
    private void initVersions(String appVersion) {
        app_version = appVersion;
        commit(SP_NAME_APP_VERSION, appVersion);
    }

    /**
     * 提交
     *
     */
    private void commit(String key, String value) {
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        mPreferences.edit().putString(key, value).commit();
    }

    public String getAppName() {
        Context c = AAApplication.getApplication();
        if (c == null) {
            return "";
        }
        String ret;
        try {
            PackageManager pm = c.getPackageManager();
            // String.valueOf turns the CharSequence label into text. Any Throwable falls back to
            // resolving the label resource, and that fallback can return null.
            ret = String.valueOf(pm.getApplicationLabel(c
                    .getApplicationInfo()));
        } catch (Throwable e) {
            ret = getAppNameLabel(c);
        }

        return ret;
    }


    /**
     * 获取应用名字
     *
     * @param context Context
     * @return String
     */
    private String getAppNameLabel(Context context) {
        if (context == null) {
            return null;
        }
        String value = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo;
            // A label with no resource id makes getString throw. Every failure here returns null,
            // not "".
            int labelRes = applicationInfo.labelRes;
            value = context.getResources().getString(labelRes);
        } catch (Throwable e) {
            return null;
        }
        return value;
    }

    public String getApplicationId() {
        Context c = AAApplication.getApplication();
        if (c == null) {
            return "";
        }
        // Stays "" if reading packageName throws.
        String ret = "";
        try {
            ret = c.getApplicationInfo().packageName;
        } catch (Throwable e) {
        }
        return ret;
    }
}
