/*
 * Map contract over the AMap SDK map. It covers the traffic layer, my-location display and source,
 * markers, camera moves built by ICameraUpdateFactoryTarget, touch and camera listeners, and UI
 * settings.
 */
package client.xfzd.com.freamworklibs.map;

import com.amap.api.maps.AMap;

public interface IMapTarget {

    void setTrafficEnabled(boolean b);
    void setMyLocation(double latitude, double longitude);
    void setOnCameraChangeListener(IOnCameraChangeListenerTarget onCameraChangeListener);
    void setInfoWindowAdapter(IInfoWindowAdapterTarget infoWindowAdapter);
    void setLocationSource(ILocationSourceTarget locationSource);
    void setMyLocationEnabled(boolean b);
    void setMyLocationStyle(IMyLocationStyleTarget locationStyle);
    boolean isMyLocationEnabled();
    IUiSettingsTarget getUiSettings();


    IMarkerTarget addMarker(IMarkerOptionsTarget options);
    IMarkerTarget addMarker(IMarkerOptionsTarget options, float x, float y);

    void animateCamera(ICameraUpdateTarget update);
    /**
     * Animates over the given duration; the callback is told whether the animation finished or was
     * cancelled.
     */
    void animateCamera(ICameraUpdateTarget update, long duration, ICancelableCallbackTarget callback);
    void moveCamera(ICameraUpdateTarget update);

    void setOnMapTouchListener(IOnMapTouchListener listener);

    ICameraPositionTarget getCameraPosition();

    /**
     * Returns the concrete AMap, so any caller that uses it depends directly on that SDK.
     */
    AMap getAMap();
}
