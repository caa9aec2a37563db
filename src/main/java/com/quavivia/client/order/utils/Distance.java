/*
 * Holds one shared navigator that computes a driving route between two points and tells a listener
 * whether the route length exceeds 1000. getInstance creates or re-creates the navigator and
 * registers the singleton as its listener. setOnCalculateRouteSuccess sets the result listener,
 * and GetDistance starts the calculation. On success the navigator is destroyed and nulled, so
 * getInstance must run again before the next GetDistance.
 */
package com.quavivia.client.order.utils;

import android.app.Activity;
import android.util.Log;

import client.xfzd.com.freamworklibs.map.INaviLatLngTarget;
import client.xfzd.com.freamworklibs.map.INaviListenerTarget;
import client.xfzd.com.freamworklibs.map.INaviPathTarget;
import client.xfzd.com.freamworklibs.map.INavigateTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;

import java.util.ArrayList;
import java.util.List;

public class Distance implements INaviListenerTarget {
    private INavigateTarget mAMapNavi;
    private static Distance singletonDistance;
    private OnCalculateRouteSuccess mOnCalculateRouteSuccess;

    public interface OnCalculateRouteSuccess{
        void OnCalculateRouteSuccess(boolean isSuccess);
    }

    /**
     * Later calls reuse the singleton and ignore activity and type, unless a finished route
     * cleared the navigator; in that case a new one is built from the arguments given now.
     */
    public static Distance getInstance(Activity activity, String type){
        if(singletonDistance == null){
            singletonDistance = new Distance();
            singletonDistance.mAMapNavi = MapFactory.GenerateNavigate(activity, type);
            singletonDistance.mAMapNavi.addAMapNaviListener(singletonDistance);
            singletonDistance.mAMapNavi.setEmulatorNaviSpeed(150);
        }else{
            if(singletonDistance.mAMapNavi == null){
                singletonDistance.mAMapNavi = MapFactory.GenerateNavigate(activity, type);
                singletonDistance.mAMapNavi.addAMapNaviListener(singletonDistance);
                singletonDistance.mAMapNavi.setEmulatorNaviSpeed(150);
            }
        }

        return singletonDistance;
    }

    public static void GetDistance(INaviLatLngTarget start, INaviLatLngTarget end) {
        List<INaviLatLngTarget> startList = new ArrayList<>();
        List<INaviLatLngTarget> endList = new ArrayList<>();
        startList.add(start);
        endList.add(end);
        // Works on the static singleton directly; the result only says whether the request
        // started, and false is just logged without calling the listener.
        boolean isSuccess = singletonDistance.mAMapNavi.calculateDriveRoute(startList, endList, (List<INaviLatLngTarget>) null, 0);
        Log.i("Distance", "isSuccess=====>" + isSuccess);
        if (!isSuccess) {
            Log.e("Distance", "calculateDriverRoute>>>>>>>fail");
        }
    }

    public Distance setOnCalculateRouteSuccess(OnCalculateRouteSuccess onCalculateRouteSuccess){
        // Stores the listener on the singleton whichever instance this is called on, and returns
        // the singleton for chaining.
        singletonDistance.mOnCalculateRouteSuccess = onCalculateRouteSuccess;
        return singletonDistance;
    }

    @Override
    public void onCalculateRouteSuccess() {
        INaviPathTarget path = singletonDistance.mAMapNavi.getNaviPath();
        // Without a path, nothing is reported and the navigator is kept.
        if (path == null) {
            return;
        }

        float fMile = path.getAllLength();
        Log.i("Distance", "fMile=====>" + fMile);
        singletonDistance.mAMapNavi.destroy();
        singletonDistance.mAMapNavi = null;
        // The comparison is strict: a length of exactly 1000 reports false, and 1000.5 reports
        // true.
        if (fMile > 1000) {
            singletonDistance.mOnCalculateRouteSuccess.OnCalculateRouteSuccess(true);
        } else {
            singletonDistance.mOnCalculateRouteSuccess.OnCalculateRouteSuccess(false);
        }
    }

}
