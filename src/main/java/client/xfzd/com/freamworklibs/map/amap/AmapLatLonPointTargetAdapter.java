/*
 * Wraps an AMap LatLonPoint for ILatLonPointTarget. The two-double constructor passes its
 * arguments in order to the LatLonPoint constructor. Getters and setters act directly on the
 * wrapped point.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;

import com.amap.api.services.core.LatLonPoint;

public class AmapLatLonPointTargetAdapter implements ILatLonPointTarget {
    private LatLonPoint mLatLonPoint;

    public AmapLatLonPointTargetAdapter(double v, double v1) {
        mLatLonPoint = new LatLonPoint(v,v1);
    }

    public AmapLatLonPointTargetAdapter(LatLonPoint latLonPoint) {
        this.mLatLonPoint = latLonPoint;
    }

    @Override
    public double getLongitude() {
        return mLatLonPoint.getLongitude();
    }

    @Override
    public void setLongitude(double v) {
        // Writes through to the wrapped point. A LatLonPoint obtained earlier from getLatLonPoint
        // sees the change too, because both refer to the same object.
        mLatLonPoint.setLongitude(v);
    }

    @Override
    public double getLatitude() {
        return mLatLonPoint.getLatitude();
    }

    @Override
    public void setLatitude(double v) {
        mLatLonPoint.setLatitude(v);
    }

    /**
     * Lets AMap-specific code pass the underlying point to SDK calls without copying it.
     */
    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }
}
