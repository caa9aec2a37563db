// Stand-in for the served AMap navigation SDK's com.amap.api.navi.AMapNavi (in
// com.amap.api:navi-3dmap): the served one plans routes on AMap's server, which is out of reach
// here, so no route ever came back. This one plans a straight-line drive through the given
// points (its length on the sphere, its time at 30 km/h in town) and reports it to the listeners
// on the main looper. Only the members the app calls; the served listener and result classes
// stay in use.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.standin.Places;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Metres per second of a drive in town (30 km/h). */
    private static final double TOWN_SPEED = 30 / 3.6;

    private static AMapNavi instance;
    private static int routes;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private AMapNaviPath path;
    private int emulatorSpeed = 60;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.listeners.clear();
            instance.path = null;
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** False when a start or an end point is missing; else the route is reported later. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += Places.distance(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
                    points.get(i).getLatitude(), points.get(i).getLongitude());
        }
        final AMapNaviPath planned = new AMapNaviPath((int) Math.round(length), (int) Math.round(length / TOWN_SPEED));
        final int id = ++routes;
        handler.post(new Runnable() {
            @Override
            public void run() {
                path = planned;
                AMapCalcRouteResult result = new AMapCalcRouteResult();
                result.setErrorCode(0);
                result.setRouteid(new int[]{id});
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    l.onCalculateRouteSuccess(new int[]{id});
                    l.onCalculateRouteSuccess(result);
                }
            }
        });
        return true;
    }
}
