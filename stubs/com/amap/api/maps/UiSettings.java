// Stand-in for the served AMap map SDK's com.amap.api.maps.UiSettings (in com.amap.api:navi-3dmap),
// part of the map stand-in (see AMap): the map's control and gesture switches, kept as state.
// Only the members the app calls.
package com.amap.api.maps;

public final class UiSettings {
    private boolean rotateGestures = true;
    private boolean tiltGestures = true;
    private boolean zoomControls = true;
    private boolean myLocationButton;
    private boolean scaleByMapCenter;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByMapCenter = enabled;
    }
}
