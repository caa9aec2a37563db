// Stand-in for the served AMap map SDK's com.amap.api.maps.model.Marker (in
// com.amap.api:navi-3dmap), part of the map stand-in (see com.amap.api.maps.AMap): a marker's
// state, taken from its MarkerOptions. Only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float rotateAngle;
    private boolean visible;
    private boolean infoWindowShown;
    private boolean removed;
    private boolean pixelFixed;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        rotateAngle = options.getRotateAngle();
        visible = options.isVisible();
    }

    /** A marker fixed at a screen point stays there while the map moves under it. */
    public LatLng getPosition() {
        return pixelFixed && !removed ? map.getCameraPosition().target : position;
    }

    /** The app fixes its marker at the map's centre pixel, where the camera's target is. */
    public void setPositionByPixels(int x, int y) {
        pixelFixed = true;
    }

    public void setPosition(LatLng position) {
        pixelFixed = false;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void showInfoWindow() {
        infoWindowShown = !removed;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removed = true;
        infoWindowShown = false;
    }

    public void destroy() {
        remove();
    }
}
