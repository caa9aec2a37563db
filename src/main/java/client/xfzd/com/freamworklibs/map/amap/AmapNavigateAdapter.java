/*
 * Adapts AMap's navigation engine to the provider-neutral INavigateTarget. get(activity) stores
 * the engine obtained for the application context in mAMapNavi, and every other method reads that
 * field, so calling them first throws NullPointerException. addAMapNaviListener wraps the caller's
 * INaviListenerTarget in a full AMapNaviListener. calculateDriveRoute converts each point list
 * with the helper inherited from AmapAdaptee before passing it on. The route is then read through
 * getNaviPath.
 */
package client.xfzd.com.freamworklibs.map.amap;

import android.app.Activity;

import client.xfzd.com.freamworklibs.map.INaviLatLngTarget;
import client.xfzd.com.freamworklibs.map.INaviListenerTarget;
import client.xfzd.com.freamworklibs.map.INaviPathTarget;
import client.xfzd.com.freamworklibs.map.INavigateTarget;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

import java.util.List;

/**
 * Wraps the AMapNavi singleton. Must be bound with get(activity) first. Every point must be an
 * AmapNaviLatLngAdapter; route calculation is asynchronous and only its success is reported.
 */
public class AmapNavigateAdapter extends AmapAdaptee implements INavigateTarget {
    /**
     * Set only by get; destroy leaves it pointing at the instance it held.
     */
    private AMapNavi mAMapNavi;

    @Override
    public INavigateTarget get(Activity activity) {
        try {
            mAMapNavi = AMapNavi.getInstance(activity.getApplicationContext());
            return this;
        } catch (AMapException e) {
            // getInstance throws the checked AMapException, which the interface's get cannot
            // declare, so it leaves as an unchecked RuntimeException with the original as its
            // cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void addAMapNaviListener(final INaviListenerTarget listener) {
        // Each call registers a new wrapper object, and no reference to it is kept here.
        mAMapNavi.addAMapNaviListener(new AMapNaviListener() {
            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
                // The result object is dropped, so the caller learns only that a route is ready
                // and fetches it with getNaviPath.
                listener.onCalculateRouteSuccess();
            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {
                // The SDK reports the same success through the AMapCalcRouteResult callback.
            }

            // Every callback from here down, both failure callbacks included, is empty only
            // because AMapNaviListener declares it.
            @Override public void onInitNaviFailure() {}
            @Override public void onInitNaviSuccess() {}
            @Override public void onStartNavi(int i) {}
            @Override public void onTrafficStatusUpdate() {}
            @Override public void onLocationChange(AMapNaviLocation aMapNaviLocation) {}
            @Override public void onGetNavigationText(int i, String s) {}
            @Override public void onGetNavigationText(String s) {}
            @Override public void onEndEmulatorNavi() {}
            @Override public void onArriveDestination() {}
            @Override public void onCalculateRouteFailure(int i) {}
            @Override public void onReCalculateRouteForYaw() {}
            @Override public void onReCalculateRouteForTrafficJam() {}
            @Override public void onArrivedWayPoint(int i) {}
            @Override public void onGpsOpenStatus(boolean b) {}
            @Override public void onNaviInfoUpdate(NaviInfo naviInfo) {}
            @Override public void updateCameraInfo(AMapNaviCameraInfo[] infos) {}
            @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo a, AMapNaviCameraInfo b, int i) {}
            @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}
            @Override public void showCross(AMapNaviCross aMapNaviCross) {}
            @Override public void hideCross() {}
            @Override public void showModeCross(AMapModelCross aMapModelCross) {}
            @Override public void hideModeCross() {}
            @Override public void showLaneInfo(AMapLaneInfo[] infos, byte[] bytes, byte[] bytes1) {}
            @Override public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {}
            @Override public void hideLaneInfo() {}
            @Override public void notifyParallelRoad(int i) {}
            @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
            @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
            @Override public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {}
            @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
            @Override public void onPlayRing(int i) {}
            @Override public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {}
            @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {}
            @Override public void onGpsSignalWeak(boolean b) {}
        });
    }

    @Override
    public boolean calculateDriveRoute(List<INaviLatLngTarget> sList, List<INaviLatLngTarget> eList, List<INaviLatLngTarget> wList, int strategy) {
        // All three lists are converted, waypoints included, and strategy is handed to the SDK
        // unchanged. The boolean is the SDK's answer to the request; the calculated route itself
        // arrives later through the listener.
        return mAMapNavi.calculateDriveRoute(listNaviLatLngTargetToNaviLatLng(sList), listNaviLatLngTargetToNaviLatLng(eList),
                listNaviLatLngTargetToNaviLatLng(wList), strategy);
    }

    @Override
    public INaviPathTarget getNaviPath() {
        // null until a route has been calculated.
        AMapNaviPath path = mAMapNavi.getNaviPath();
        // Callers must check for null before using the path.
        return path == null ? null : new AmapNaviPathAdapter(path);
    }

    @Override
    public void setEmulatorNaviSpeed(int mSpeed) {
        // The speed is passed unchanged to the SDK's emulated navigation.
        mAMapNavi.setEmulatorNaviSpeed(mSpeed);
    }

    @Override
    public void destroy() {
        // The static call acts on the SDK's shared instance rather than on mAMapNavi, which still
        // holds its old reference afterwards.
        AMapNavi.destroy();
    }
}
