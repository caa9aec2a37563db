// Stand-in for the served AMap location SDK's com.amap.api.location.AMapLocationClient (in
// com.amap.api:navi-3dmap): the served client takes the device's GPS fix here, but the address
// the app asks for (city, city code, address: setNeedAddress) comes from AMap's server, which is
// out of reach, so every fix came back without a city. This one takes the fix from Android's
// LocationManager (last known location, then updates) and names its place by the nearest known
// city centre (com.amap.standin.Places). Only the members the app calls. The served
// AMapLocation, AMapLocationClientOption and AMapLocationListener stay in use.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.standin.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes come from Android's LocationManager and go to the registered listeners on the main looper.
 * The newest last-known fix for the providers the mode picks is posted first, then updates are
 * requested. In once mode the client stops after one fix or error, or fails after the option's
 * HTTP timeout. Privacy consent is kept in this stub's own shared preferences.
 */
public class AMapLocationClient {
    private static final String PRIVACY = "amap_location_privacy";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private final List<LocationListener> requests = new ArrayList<LocationListener>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Runnable timeout;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        this.context = context.getApplicationContext();
        SharedPreferences privacy = privacy(this.context);
        if (!privacy.getBoolean("show", false) || !privacy.getBoolean("contains", false) || !privacy.getBoolean("agree", false)) {
            throw new Exception("请先调用隐私合规接口 updatePrivacyShow 和 updatePrivacyAgree");
        }
    }

    private static SharedPreferences privacy(Context context) {
        return context.getApplicationContext().getSharedPreferences(PRIVACY, Context.MODE_PRIVATE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacy(context).edit().putBoolean("contains", isContains).putBoolean("show", isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacy(context).edit().putBoolean("agree", isAgree).apply();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.clone();
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /** Once mode: one fix (or one error); otherwise a fix every interval while started. */
    public void startLocation() {
        stopLocation();
        started = true;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(12, "缺少定位权限");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Location last = null;
        for (String p : providers) {
            Location l = manager.getLastKnownLocation(p);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
            if (option.isOnceLocation()) {
                return;
            }
        }
        boolean listening = false;
        for (String p : providers) {
            if (!manager.isProviderEnabled(p)) {
                continue;
            }
            LocationListener l = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestLocationUpdates(p, option.isOnceLocation() ? 0 : option.getInterval(), 0, l, Looper.getMainLooper());
            requests.add(l);
            listening = true;
        }
        if (!listening && last == null) {
            fail(13, "定位失败，GPS和网络定位都不可用");
        } else if (option.isOnceLocation() && last == null) {
            timeout = new Runnable() {
                @Override
                public void run() {
                    fail(13, "定位失败，在超时时间内没有取得位置");
                }
            };
            handler.postDelayed(timeout, option.getHttpTimeOut());
        }
    }

    public void stopLocation() {
        started = false;
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener l : requests) {
            manager.removeUpdates(l);
        }
        requests.clear();
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        AMapLocation fix = new AMapLocation(location);
        // Every fix that does not come from the GPS provider is labelled a cell fix in this stub,
        // whereas the AMap SDK also reports Wi-Fi and other location types.
        fix.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setErrorInfo("success");
        if (option.isNeedAddress()) {
            String[] city = Places.nearest(location.getLatitude(), location.getLongitude());
            // The country is always set to 中国 in this stub, whatever the coordinates, while the
            // AMap SDK takes the country from its geocoding of the fix.
            fix.setCountry("中国");
            fix.setProvince(city[2]);
            fix.setCity(city[1]);
            fix.setCityCode(city[0]);
            fix.setAdCode(city[3]);
            fix.setAddress(Places.address(location.getLatitude(), location.getLongitude()));
        }
        report(fix);
    }

    private void fail(int code, String info) {
        AMapLocation error = new AMapLocation("");
        error.setErrorCode(code);
        error.setErrorInfo(info);
        report(error);
    }

    private void report(AMapLocation location) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        for (AMapLocationListener l : new ArrayList<AMapLocationListener>(listeners)) {
            l.onLocationChanged(location);
        }
    }
}
