// Stand-in for the served AMap map SDK's com.amap.api.maps.AMap (in com.amap.api:navi-3dmap): the
// served map constructs here but has no renderer, so its camera never moves and it fires no
// map-loaded or camera callbacks. This one keeps the camera state: moveCamera, animateCamera and
// a drag of its MapView change it (an empty update, to a missing point, is ignored) and report
// onCameraChange/onCameraChangeFinish on the main looper (an animation
// finishes after its duration and calls its CancelableCallback; a newer one cancels it), the
// map-loaded listener fires once its MapView is created, the location layer centres the map on
// its first fix, and markers and lines are kept as
// plain objects. It draws nothing. Only the members the app calls.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    /** AMap's first camera: Tian'anmen, Beijing, at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private OnMapTouchListener touchListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private int myLocationType;
    private float myLocationRotateAngle;
    private boolean loaded;
    private Runnable animation;
    private CancelableCallback animationCallback;

    AMap(MapView view) {
        this.view = view;
    }

    /** Called by MapView.onCreate: the map has loaded. */
    void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    loaded = true;
                    if (loadedListener != null) {
                        loadedListener.onMapLoaded();
                    }
                }
            }
        });
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /** An empty update (to a missing point) or one that leaves the camera where it is changes nothing, as on the served map. */
    public final void moveCamera(CameraUpdate update) {
        final CameraPosition at = update.apply(camera, width(), height());
        if (at == null || at.equals(camera)) {
            return;
        }
        stopAnimation();
        camera = at;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(at);
                    cameraListener.onCameraChangeFinish(at);
                }
            }
        });
    }

    /** A drag of dx, dy pixels moves the camera's target as far the other way; finish ends the change. */
    void drag(float dx, float dy, boolean finish) {
        stopAnimation();
        double scale = 256 * Math.pow(2, camera.zoom);
        final CameraPosition at = new CameraPosition(new LatLng(
                CameraUpdateFactory.latitude(CameraUpdateFactory.y(camera.target.latitude) + dy / scale),
                CameraUpdateFactory.longitude(CameraUpdateFactory.x(camera.target.longitude) + dx / scale)),
                camera.zoom, camera.tilt, camera.bearing);
        camera = at;
        if (cameraListener != null) {
            cameraListener.onCameraChange(at);
            if (finish) {
                cameraListener.onCameraChangeFinish(at);
            }
        }
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    public final void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        final CameraPosition to = update.apply(camera, width(), height());
        if (to == null) {
            return;
        }
        stopAnimation();
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                camera = to;
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(to);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(to);
                }
            }
        });
        handler.postDelayed(animation, Math.max(0, durationMs));
    }

    public final void stopAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            animation = null;
            CancelableCallback callback = animationCallback;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(new LocationSource.OnLocationChangedListener() {
                    private boolean located;

                    /** The location layer centres the map on its first fix. */
                    @Override
                    public void onLocationChanged(Location location) {
                        if (!located && location != null) {
                            located = true;
                            moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        }
                    }
                });
            } else {
                locationSource.deactivate();
            }
        }
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public final void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final float getMaxZoomLevel() {
        return 20f;
    }

    public final void setMyLocationType(int type) {
        myLocationType = type;
    }

    public final void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        return line;
    }
}
