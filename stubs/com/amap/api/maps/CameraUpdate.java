// Stand-in for the served AMap map SDK's com.amap.api.maps.CameraUpdate (in
// com.amap.api:navi-3dmap), part of the map stand-in (see AMap): one change of the camera, applied
// by AMap to its camera state. Only what the app and the AMap stand-in use.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    /**
     * The camera after this change, from the camera before it and the map's size in pixels; null
     * for an empty change.
     */
    interface Change {
        CameraPosition apply(CameraPosition from, int width, int height);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition from, int width, int height) {
        return change.apply(from, width, height);
    }
}
