/*
 * Plans a driving route with the Tencent search service and exposes the result as a navigation
 * path. get(activity) must be called first, because it creates the TencentSearch that
 * calculateDriveRoute uses. The request is asynchronous, so calculateDriveRoute returns before any
 * result arrives. The path is available through getNaviPath only after the success callback stores
 * it and notifies the single registered listener.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.app.Activity;

import client.xfzd.com.freamworklibs.map.INaviLatLngTarget;
import client.xfzd.com.freamworklibs.map.INaviListenerTarget;
import client.xfzd.com.freamworklibs.map.INaviPathTarget;
import client.xfzd.com.freamworklibs.map.INavigateTarget;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;

import java.util.List;

public class TencentNavigateAdapter implements INavigateTarget {
    /**
     * Null until a route request succeeds, and reset to null by a failed one.
     */
    private TencentNaviPathAdapter tencentNaviPath;
    private TencentSearch tencentSearch;
    private INaviListenerTarget naviListener;

    @Override
    public void destroy() {
    }

    @Override
    public boolean calculateDriveRoute(List<INaviLatLngTarget> startPoints, List<INaviLatLngTarget> endPoints, List<INaviLatLngTarget> wayPoints, int strategy) {
        // Exactly one start point and one end point are required. Null lists or, say, two start
        // points throw IllegalArgumentException before any request is made.
        if (!(startPoints != null && startPoints.size() == 1)) {
            throw new IllegalArgumentException("invalid start navi latlng");
        }
        if (!(endPoints != null && endPoints.size() == 1)) {
            throw new IllegalArgumentException("invalid end navi latlng");
        }
        // The points must be TencentNaviLatLngAdapter instances; other implementations throw
        // ClassCastException.
        TencentNaviLatLngAdapter start = (TencentNaviLatLngAdapter) startPoints.get(0);
        TencentNaviLatLngAdapter end = (TencentNaviLatLngAdapter) endPoints.get(0);

        DrivingParam dparam = new DrivingParam();

        LatLng from = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng to = new LatLng(end.getLatitude(), end.getLongitude());
        dparam.from(from).to(to);//设置起点(from)、终点(to)
        dparam.policy(RoutePlanningParam.DrivingPolicy.LEAST_TIME);
        tencentSearch.getRoutePlan(dparam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                //结果解析
                DrivingResultObject drivingResultObject = (DrivingResultObject) baseObject;
                tencentNaviPath = new TencentNaviPathAdapter(drivingResultObject);
                if (naviListener != null) {
                    naviListener.onCalculateRouteSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // Clearing the path makes getNaviPath return null after a failed request.
                tencentNaviPath = null;
            }
        });
        // true only means the request was sent, not that a route exists.
        return true;
    }

    @Override
    public INaviPathTarget getNaviPath() {
        return tencentNaviPath;
    }

    @Override
    public void addAMapNaviListener(INaviListenerTarget listener) {
        // Holds one listener; a later call replaces the earlier one.
        naviListener = listener;
    }

    @Override
    public void setEmulatorNaviSpeed(int v) {
    }

    @Override
    public INavigateTarget get(Activity activity) {
        tencentSearch = new TencentSearch(activity);
        return this;
    }
}
