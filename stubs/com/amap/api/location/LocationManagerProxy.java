// Stand-in for the old AMap location SDK's com.amap.api.location.LocationManagerProxy (gone from
// the served location SDK): hands each listener's requests on to its own served
// AMapLocationClient.
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final Context context;
    private final Map<AMapLocationListener, AMapLocationClient> clients = new HashMap<AMapLocationListener, AMapLocationClient>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * With GPS on, network requests ask for high accuracy (GPS and network) instead of network
     * only.
     */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /**
     * provider "gps" or LocationProviderProxy.AMapNetwork ("lbs"); minTime in ms (0: as often as
     * the SDK allows); minDistance in metres.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        if ("gps".equals(provider)) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        } else if (gpsEnable) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }
        if (minTime > 0) {
            option.setInterval(minTime);
        }
        option.setDeviceModeDistanceFilter(minDistance);
        AMapLocationClient client;
        try {
            client = new AMapLocationClient(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.setLocationOption(option);
        client.setLocationListener(listener);
        clients.put(listener, client);
        client.startLocation();
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    public void removeUpdates(AMapLocationListener listener) {
        AMapLocationClient client = clients.remove(listener);
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
    }

    public void destroy() {
        for (AMapLocationClient client : clients.values()) {
            client.stopLocation();
            client.onDestroy();
        }
        clients.clear();
    }

    /**
     * The old SDK's misspelt name of destroy.
     */
    public void destory() {
        destroy();
    }
}
