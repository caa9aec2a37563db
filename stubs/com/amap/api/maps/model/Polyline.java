// Stand-in for the served AMap map SDK's com.amap.api.maps.model.Polyline (in
// com.amap.api:navi-3dmap), part of the map stand-in (see com.amap.api.maps.AMap): a line's
// points, taken from its PolylineOptions. Only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private List<LatLng> points;
    private boolean removed;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public void remove() {
        removed = true;
    }

    public boolean isVisible() {
        return !removed;
    }
}
