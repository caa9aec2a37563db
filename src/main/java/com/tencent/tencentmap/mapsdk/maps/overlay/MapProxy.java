/*
 * Public front for a MapEngine that forwards each call unchanged and survives detachment: release
 * drops the engine, after which every call does nothing and returns a fixed fallback value. It
 * also turns the engine's Handler-based screen capture into a one-shot callback delivered on the
 * main thread. Each method copies the engine field into a local before testing it, so the test and
 * the call use the same object even if release runs in between. Apart from the engine, the only
 * state is the pending screenshot callback, which requestScreenShot and the handler share.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

public class MapProxy {
    /**
     * Null after release and never set again, so a released proxy stays inert.
     */
    private MapEngine mapEngine = null;
    /**
     * Holds at most one pending callback; a new request overwrites it.
     */
    private TencentMap.ScreenShotReadyCallback screenShotCallback = null;
    /**
     * Bound to the main looper, so the callback runs on the main thread whichever thread the
     * engine captures on.
     */
    private Handler screenShotHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is treated as a capture result. Its obj must be a Bitmap, or the
            // cast throws.
            if (msg != null && msg.what == 0) {
                if (screenShotCallback != null) {
                    Bitmap map = (Bitmap) msg.obj;
                    screenShotCallback.onScreenShotReady(map);
                }
                // Cleared after delivery so each callback fires at most once. With two requests in
                // flight, the first result goes to the second callback and clears it, so the
                // second result finds no callback and is dropped.
                screenShotCallback = null;
            }
        }
    };

    public MapProxy(MapEngine engine) {
        mapEngine = engine;
    }

    /**
     * Only drops the reference. It does not call recycle or stopRender on the engine, so those
     * calls belong before release.
     */
    public void release() {
        if (mapEngine != null) {
            mapEngine = null;
        }
    }

    public CameraPosition getCameraPosition() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return null;
        }
        return engine.getCameraPosition();
    }

    public final float getZoomLevel() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            // -1 marks the detached case here, as it does in getSkew and getDistance.
            return -1f;
        }
        return engine.getZoomLevel();
    }

    public final float getSkew() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return -1f;
        }
        return engine.getSkew();
    }

    public final void moveCamera(CameraUpdate update) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.moveCamera(update);
    }

    public final void setCenter(LatLng center, float panX, float panY, boolean immediately) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setCenter(center, panX, panY, immediately);
    }

    public final void setCameraPosition(
        LatLng position, float zoomLevel, float skew, float rotation, boolean immediately) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setCameraPosition(position, zoomLevel, skew, rotation, immediately);
    }

    public final void animateToPosition(
        LatLng position, float zoomLevel, float skew, float rotate, boolean immediately) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.animateToPosition(position, zoomLevel, skew, rotate, immediately);
    }

    public final void animateCamera(CameraUpdate update, long duration,
                                    TencentMap.CancelableCallback callback) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.animateCamera(update, duration, callback);
    }

    public final float getDistance(LatLng p1, LatLng p2) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return -1f;
        }
        return engine.getDistance(p1, p2);
    }

    public final void stopAnimation() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.stopAnimation();
    }

    public final void setMapType(int type) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setMapType(type);
    }

    /**
     * -1 means no engine is attached.
     */
    public final int getMapType() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return -1;
        }
        return engine.getMapType();
    }

    public final void setTrafficEnabled(boolean enabled) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setTrafficEnabled(enabled);
    }

    /**
     * -1 means no engine is attached. Any value the engine returns is passed through unchanged.
     */
    public final int addOverlayData(byte[] data, String layerId) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return -1;
        }
        return engine.addOverlayData(data, layerId);
    }

    /**
     * False both when the map has not loaded and when the proxy is detached.
     */
    public final boolean isMapLoaded() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return false;
        }
        return engine.isMapLoaded();
    }

    public final void setOnMapClickListener(TencentMap.OnMapClickListener listener) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setOnMapClickListener(listener);
    }

    public final void setOnMapLongClickListener(TencentMap.OnMapLongClickListener listener) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setOnMapLongClickListener(listener);
    }

    public final void setOnMarkerClickListener(TencentMap.OnMarkerClickListener listener) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setOnMarkerClickListener(listener);
    }

    public final void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setOnInfoWindowClickListener(listener);
    }

    public final void setOnCameraChangeListener(TencentMap.OnCameraChangeListener listener) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setOnCameraChangeListener(listener);
    }

    public void startRender() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.startRender();
    }

    public void stopRender() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.stopRender();
    }

    public void pauseRender() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.pauseRender();
    }

    public void resumeRender() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.resumeRender();
    }

    public void clearCache() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.clearCache();
    }

    public void recycle() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.recycle();
    }

    /**
     * Passes the handler straight through. requestScreenShot calls this with its own main-looper
     * handler.
     */
    public void captureScreen(Handler handler, Bitmap.Config config) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.captureScreen(handler, config);
    }

    public void setZoomLevel(int zoomIn, float factor) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setZoomLevel(zoomIn, factor);

    }

    /**
     * Returns 0 when detached, unlike the -1 fallback of getZoomLevel.
     */
    public float getLevelScale(int zoomLevel) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return 0f;
        }
        return engine.getLevelScale(zoomLevel);
    }

    public void setMapStyle(int style) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setMapStyle(style);
    }

    public final void setBuildingsEnabled(boolean enabled) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setBuildingsEnabled(enabled);
    }

    public final void setMapMode(int mode) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setMapMode(mode);
    }

    public final void setLayerType(int layerType) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setLayerType(layerType);
    }

    public final String formatLatLng(LatLng latLng) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return null;
        }
        return engine.formatLatLng(latLng);
    }

    public final void setGestureListener(TencentMapGestureListener listener) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setGestureListener(listener);
    }

    public final void setCompassEnabled(boolean enable) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setCompassEnabled(enable);
    }

    public void setScaleLevel(int level) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setScaleLevel(level);
    }

    public float measureRegion(int left, int top, int right, int bottom, LatLng topLeft,
                               LatLng topRight, LatLng bottomRight) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return 0;
        }
        return engine.measureRegion(left, top, right, bottom, topLeft, topRight, bottomRight);
    }

    /**
     * Returns 0 when detached, the same fallback as measureRegion and calculateZoomForPoints.
     */
    public float calculateZoomForBounds(LatLngBounds bounds, float padding, int mapSize,
                                        boolean integral) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return 0;
        }
        return engine.calculateZoomForBounds(bounds, padding, mapSize, integral);
    }

    public float calculateZoomForPoints(LatLng southWest, LatLng northEast, float minWinX,
                                        float minWinY, int mapSize, boolean integral) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return 0;
        }
        return engine
            .calculateZoomForPoints(southWest, northEast, minWinX, minWinY, mapSize, integral);
    }

    public void setPanOffset(float horizontal, float vertical) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setPanOffset(horizontal, vertical);
    }

    public void setScrollOffset(float horizontal, float vertical) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setScrollOffset(horizontal, vertical);
    }

    public void setTiltOffset(float horizontal, float vertical) {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return;
        }
        engine.setTiltOffset(horizontal, vertical);
    }

    /**
     * Returns an empty string, not null, when detached, unlike formatLatLng.
     */
    public String getMapInfo() {
        MapEngine engine = mapEngine;
        if (engine == null) {
            return "";
        }
        return engine.getMapInfo();
    }

    public final void setOnCompassClickedListener(TencentMap.OnCompassClickedListener listener) {
        MapEngine engine = mapEngine;
        if (engine != null) {
            engine.setOnCompassClickedListener(listener);
        }
    }

    public void requestScreenShot(TencentMap.ScreenShotReadyCallback callback, Bitmap.Config config) {
        // Does nothing when detached, so the callback is neither stored nor called.
        if (mapEngine == null)
            return;
        // Stored before the capture starts, so a result posted straight away still finds it.
        this.screenShotCallback = callback;
        // Goes through captureScreen, which reads the engine again. If release happens in between,
        // the capture is skipped and the callback stays pending.
        captureScreen(this.screenShotHandler, config);
    }

    public void setOnMapLoadedCallback(TencentMap.OnMapLoadedCallback callback) {
        MapEngine engine = mapEngine;
        if (engine != null) {
            engine.setOnMapLoadedCallback(callback);
        }
    }

}
