/*
 * Wraps an AMap navigation coordinate (NaviLatLng) behind INaviLatLngTarget. The coordinate is
 * created either by the two-argument constructor or later by get(latitude, longitude), which
 * replaces it; the getters and setters then read or change that one object.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.INaviLatLngTarget;

import com.amap.api.navi.model.NaviLatLng;

public class AmapNaviLatLngAdapter implements INaviLatLngTarget {

    private NaviLatLng mNaviLatLng;

    public AmapNaviLatLngAdapter(double latitude, double longitude) {
        mNaviLatLng = new NaviLatLng(latitude, longitude);
    }

    /**
     * Leaves the coordinate null, so get(latitude, longitude) must run before any getter or
     * setter, or they throw NullPointerException.
     */
    public AmapNaviLatLngAdapter() {
    }

    public NaviLatLng getNaviLatLng() {
        return mNaviLatLng;
    }

    @Override
    public double getLatitude() {
        return mNaviLatLng.getLatitude();
    }

    @Override
    public void setLatitude(double latitude) {
        mNaviLatLng.setLatitude(latitude);
    }

    @Override
    public double getLongitude() {
        return mNaviLatLng.getLongitude();
    }

    @Override
    public INaviLatLngTarget get(double latitude, double longitude) {
        // Replaces the coordinate rather than updating it, so a NaviLatLng obtained earlier from
        // getNaviLatLng keeps its old values.
        mNaviLatLng = new NaviLatLng(latitude, longitude);
        return this;
    }

    @Override
    public void setLongitude(double longitude) {
        mNaviLatLng.setLongitude(longitude);
    }
}
