// Stand-in for the served AMap search SDK's com.amap.api.services.route.RouteSearch (with its
// query classes and listener; com.amap.api:search): the served one plans routes on AMap's server,
// which is out of reach here. This one plans a drive as a straight line through the given points
// (one step per leg, length on the sphere, time at 30 km/h in town) and answers on the main
// looper with the served result classes. Only the members the app calls.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.standin.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * calculateDriveRoute chains the start, the passed-by points and the end, makes one DriveStep per
 * leg and sums them into a single DrivePath; the Asyn form posts that call to the main looper and
 * reports to the listener.
 */
public class RouteSearch {
    /** Metres per second of a drive in town (30 km/h). */
    private static final double TOWN_SPEED = 30 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedBy;

        /**
         * The mode, the avoid polygons and the avoid road are dropped here, so they change nothing
         * in the planned route, whereas the served search plans by them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons,
                               String avoidRoad) {
            this.fromAndTo = fromAndTo;
                this.passedBy = passedBy;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedBy;
        }
    }

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        if (query == null || query.getFromAndTo() == null || query.getFromAndTo().getFrom() == null || query.getFromAndTo().getTo() == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            points.addAll(query.getPassedByPoints());
        }
        points.add(query.getFromAndTo().getTo());
        List<DriveStep> steps = new ArrayList<DriveStep>();
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1);
            LatLonPoint b = points.get(i);
            float leg = (float) Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            DriveStep step = new DriveStep();
            step.setPolyline(new ArrayList<LatLonPoint>(Arrays.asList(a, b)));
            step.setDistance(leg);
            step.setDuration((float) (leg / TOWN_SPEED));
            steps.add(step);
            length += leg;
        }
        DrivePath path = new DrivePath();
        path.setSteps(steps);
        path.setDistance(length);
        path.setDuration((long) (length / TOWN_SPEED));
        DriveRouteResult result = new DriveRouteResult();
        // The result always holds exactly one path, where the served search can return several
        // alternatives for one query.
        result.setPaths(new ArrayList<DrivePath>(Arrays.asList(path)));
        result.setStartPos(query.getFromAndTo().getFrom());
        result.setTargetPos(query.getFromAndTo().getTo());
        result.setDriveQuery(query);
        return result;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onDriveRouteSearched(calculateDriveRoute(query), AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onDriveRouteSearched(null, e.getErrorCode());
                }
            }
        });
    }
}
