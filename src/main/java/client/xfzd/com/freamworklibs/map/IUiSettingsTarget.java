/*
 * Map UI switches from IMapTarget.getUiSettings: scale gestures around the map centre, the
 * location button, rotate and tilt gestures, and zoom controls.
 */
package client.xfzd.com.freamworklibs.map;

public interface IUiSettingsTarget {

    void setGestureScaleByMapCenter(boolean scrollByMapCenter);
    void setMyLocationButtonEnabled(boolean locationButtonEnabled);
    void setRotateGesturesEnabled(boolean b);
    void setTiltGesturesEnabled(boolean b);
    void setZoomControlsEnabled(boolean b);
}
