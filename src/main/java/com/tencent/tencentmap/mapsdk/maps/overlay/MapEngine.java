/*
 * Declares the full set of operations a map engine implementation must offer: camera moves and
 * animations, zoom and distance calculations, the render lifecycle, map appearance switches, and
 * listener registration. The constructor and every method are package-private, so only classes in
 * this package can subclass or call it. MapProxy is the public front that forwards calls to it. No
 * state or call order is fixed at this level; both are left to the subclass.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.os.Handler;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

public abstract class MapEngine {
    MapEngine() {
    }

    /**
     * MapProxy also returns -1 for this call when it has no engine, so a caller cannot tell that
     * case from an engine that returns -1.
     */
    abstract int addOverlayData(byte[] data, String layerId);

    abstract void animateCamera(CameraUpdate cameraUpdate, long duration,
            TencentMap.CancelableCallback cancelableCallback);

    abstract void animateToPosition(LatLng position, float zoomLevel, float skew, float rotation,
            boolean immediately);

    /**
     * For MapProxy.requestScreenShot to deliver a result, the engine must send the handler a
     * message whose what is 0 and whose obj is the Bitmap. The proxy's handler ignores other
     * messages.
     */
    abstract void captureScreen(Handler handler, Bitmap.Config config);

    /**
     * A detached MapProxy returns 0 for both zoom calculations and for measureRegion.
     */
    abstract float calculateZoomForBounds(LatLngBounds bounds, float padding, int mapSize,
            boolean integral);

    abstract float calculateZoomForPoints(LatLng southWest, LatLng northEast, float minWinX,
            float minWinY, int mapSize, boolean integral);

    abstract void clearCache();

    abstract String formatLatLng(LatLng latLng);

    /**
     * A detached MapProxy returns null here, and -1 from getZoomLevel, getSkew and getDistance.
     */
    abstract CameraPosition getCameraPosition();

    abstract float getDistance(LatLng from, LatLng to);

    abstract float getLevelScale(int zoomLevel);

    abstract String getMapInfo();

    abstract int getMapType();

    abstract float getSkew();

    abstract float getZoomLevel();

    abstract boolean isMapLoaded();

    abstract void moveCamera(CameraUpdate cameraUpdate);

    abstract void pauseRender();

    abstract void recycle();

    abstract void resumeRender();

    abstract void setBuildingsEnabled(boolean enabled);

    abstract void setCameraPosition(
            LatLng position, float zoomLevel, float skew, float rotation, boolean immediately);

    abstract void setCenter(LatLng center, float panX, float panY, boolean immediately);

    abstract void setCompassEnabled(boolean enabled);

    abstract void setGestureListener(TencentMapGestureListener gestureListener);

    abstract void setLayerType(int layerType);

    abstract void setMapMode(int mapMode);

    abstract void setMapStyle(int style);

    abstract void setMapType(int mapType);

    abstract void setOnCameraChangeListener(
            TencentMap.OnCameraChangeListener onCameraChangeListener);

    abstract void setOnCompassClickedListener(
            TencentMap.OnCompassClickedListener onCompassClickedListener);

    abstract void setOnInfoWindowClickListener(
            TencentMap.OnInfoWindowClickListener onInfoWindowClickListener);

    abstract void setOnMapClickListener(TencentMap.OnMapClickListener onMapClickListener);

    abstract void setOnMapLoadedCallback(TencentMap.OnMapLoadedCallback onMapLoadedCallback);

    abstract void setOnMapLongClickListener(TencentMap.OnMapLongClickListener onMapLongClickListener);

    abstract void setOnMarkerClickListener(TencentMap.OnMarkerClickListener onMarkerClickListener);

    abstract void setPanOffset(float horizontal, float vertical);

    abstract void setScaleLevel(int width);

    abstract void setScrollOffset(float horizontal, float vertical);

    abstract void setTiltOffset(float horizontal, float vertical);

    abstract void setTrafficEnabled(boolean enabled);

    abstract void setZoomLevel(int ppi, float zoomLevel);

    abstract void startRender();

    abstract void stopAnimation();

    abstract void stopRender();

    abstract float measureRegion(int left, int top, int right, int bottom, LatLng topLeft,
            LatLng topRight, LatLng bottomRight);
}
