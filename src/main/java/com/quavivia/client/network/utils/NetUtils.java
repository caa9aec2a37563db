/*
 * Answers connectivity questions through the active NetworkInfo from ConnectivityManager.
 * activeNetwork returns null when the context or the manager is missing, and every public method
 * treats that null as no network. The no-argument methods take their context from AQUtility. The
 * two-argument check uses the caller's context and may show a toast.
 */
package com.quavivia.client.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.widget.Toast;

import com.androidquery.util.AQUtility;

/**
 * 网络状态工具
 */
public class NetUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 当前为 wap 接入点(cmwap/uniwap/ctwap...)时返回其代理主机，否则返回 ""
     */
    public static String checkNetInfo() {
        NetworkInfo info = activeNetwork(AQUtility.getContext());
        // Only a mobile connection is checked for a wap access point, so on any other connection
        // type the result is "".
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String apn = info.getExtraInfo();
            // The APN name is lowercased before matching, so "CMWAP" and "cmwap" both count. An
            // APN without "wap" in it gives "" even when a proxy is set.
            if (apn != null && apn.toLowerCase().contains("wap")) {
                String host = Proxy.getDefaultHost();
                return host != null ? host : "";
            }
        }
        return "";
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(AQUtility.getContext());
        return info != null && info.isConnected();
    }

    /**
     * 是否有可用网络，没有时提示 msg
     */
    public static boolean isNetworkAvailable(Context context, String msg) {
        NetworkInfo info = activeNetwork(context);
        boolean available = info != null && info.isConnected();
        // The toast appears only when there is no connection and both context and msg are
        // non-null; the result is returned either way.
        if (!available && context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
