/*
 * Keeps a lazily created singleton that stores the application Context and answers connectivity
 * questions from it. Other classes use isInitialized as a gate, and it is true only once init has
 * stored a context. Only the first init call takes effect, because later calls see appContext
 * already set. isWifi and isNetworkAvailable wrap their queries in try/catch, so they return false
 * on any exception, including the one raised before init.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkStatus {
    private static NetworkStatus instance;
    private Context appContext;

    public static NetworkStatus getInstance() {
        if (instance == null) {
            instance = new NetworkStatus();
        }
        return instance;
    }

    /**
     * Storing getApplicationContext rather than the passed context means an Activity given here is
     * not the Context that gets kept.
     */
    public void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return getContext() != null;
    }

    public static Context getContext() {
        return getInstance().appContext;
    }

    public static boolean isWifi() {
        try {
            Context context = getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                int type = info.getType();
                // A type of 1 is ConnectivityManager.TYPE_WIFI.
                return type == 1;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wi-Fi never uses a proxy. Otherwise a bypass verdict from NetworkTypeChecker wins unless
     * forceProxy is set, and the answer then rests on whether the system default proxy host is
     * non-empty.
     */
    public static boolean shouldUseProxy(boolean forceProxy) {
        if (isWifi()) {
            return false;
        }
        if (NetworkTypeChecker.shouldBypassProxy() && !forceProxy) {
            return false;
        }
        return !ProxyHostChecker.isEmpty(Proxy.getDefaultHost());
    }

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService("connectivity");
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }

            // With no active network, the method falls back to scanning every known network, and
            // any available one counts.
            NetworkInfo[] all = cm.getAllNetworkInfo();
            if (all != null) {
                for (NetworkInfo n : all) {
                    if (n.isAvailable()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isWmlContentType(String contentType) {
        return contentType != null && contentType.contains("vnd.wap.wml");
    }
}
