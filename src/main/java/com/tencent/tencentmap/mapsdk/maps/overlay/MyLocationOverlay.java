/*
 * Draws the device position as a marker plus a translucent circle sized by the fix's accuracy, fed
 * by a LocationSource. isEnabled() hands a lazily built listener to the source and shows the
 * graphics. Each fix is then copied into lastLocation, drawn by updateLocation and passed to the
 * optional OnMyLocationChangeListener. activate() reverses this, and the activated flag keeps the
 * source from being activated twice. markerManager and circleFactory must be set for a fix to be
 * drawn.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MyLocationOverlay extends LocationLayerBase {
    private boolean activated = false;
    private Circle accuracyCircle = null;
    /**
     * Alpha 102 of 255 makes the fill about 40% opaque.
     */
    private int circleColor = Color.argb(102, 0, 163, 255);
    private OverlayProxy circleFactory = null;
    private Location lastLocation = null;
    private LocationSource.OnLocationChangedListener locationListener = null;
    private LocationSource locationSource = null;
    private Marker locationMarker = null;
    private TencentMap.OnMyLocationChangeListener myLocationListener = null;
    private MarkerWrapper markerManager = null;

    public MyLocationOverlay(MarkerWrapper markerManager, OverlayProxy circleFactory, Context context) {
        this.markerManager = markerManager;
        this.circleFactory = circleFactory;
    }

    /**
     * Calls activate() first, so the marker, the circle and an active source are released before
     * the helpers are cleared.
     */
    public void destroy() {
        activate();
        this.markerManager = null;
        this.circleFactory = null;
    }

    // Shows the location marker and circle and starts location updates from the source.
    @Override
    boolean isEnabled() {
        // With no source nothing can start, so it returns false and leaves the graphics as they
        // are.
        if (this.locationSource == null) {
            return false;
        }
        // The listener is built once and reused until activate() clears it.
        if (this.locationListener == null) {
            this.locationListener = createLocationListener();
        }
        if (this.locationMarker != null) {
            this.locationMarker.setVisible(true);
        }
        if (this.accuracyCircle != null) {
            this.accuracyCircle.setVisible(true);
        }
        // When already active, the graphics are re-shown but the source is not activated again.
        if (this.activated) {
            return true;
        }
        this.activated = true;
        this.locationSource.activate(this.locationListener);
        return true;
    }

    // Removes the location marker and circle and releases the location source.
    @Override
    void activate() {
        // The marker and circle are removed even when inactive, so the next fix recreates them.
        if (this.locationMarker != null) {
            this.locationMarker.setVisible(false);
            this.locationMarker.remove();
            this.locationMarker = null;
        }
        if (this.accuracyCircle != null) {
            this.accuracyCircle.setVisible(false);
            this.accuracyCircle.remove();
            this.accuracyCircle = null;
        }
        // An inactive overlay keeps its source, so a later isEnabled() can still start it.
        if (this.activated) {
            this.activated = false;
            this.locationListener = null;
            if (this.locationSource != null) {
                // Gives the source a null listener before deactivate() and then forgets the
                // source, so isEnabled() returns false until setLocationSource is called again.
                this.locationSource.activate(null);
                this.locationSource.deactivate();
                this.locationSource = null;
            }
        }
    }

    @Override
    void setLocationSource(LocationSource locationSource) {
        this.locationSource = locationSource;
        // While active, the new source gets the existing listener at once; while inactive, it
        // waits for isEnabled().
        if (this.activated && locationSource != null) {
            locationSource.activate(this.locationListener);
        }
    }

    private void updateLocation(Location location) {
        if (location != null) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            // The circle is created with radius 1.0 and stroke color 0 (fully transparent). Every
            // fix then sets its real center and radius.
            if (this.accuracyCircle == null) {
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.radius(1.0d).fillColor(this.circleColor).strokeColor(0);
                this.accuracyCircle = this.circleFactory.addCircle(circleOptions);
            }
            this.accuracyCircle.setCenter(latlng);
            // For example, a fix with accuracy 25.0 sets the radius to 25.0.
            this.accuracyCircle.setRadius((double) location.getAccuracy());
            if (this.locationMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
                markerOptions.icon(BitmapDescriptorFactory.fromAsset(MapConstants.LOCATION_ICON));
                markerOptions.infoWindowEnable(false);
                this.locationMarker = this.markerManager.addMarker(markerOptions, this.markerManager);
            } else {
                this.locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            this.locationMarker.setPosition(latlng);
        }
    }

    private LocationSource.OnLocationChangedListener createLocationListener() {
        return new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // The first fix is copied whole. Later fixes overwrite only longitude,
                    // latitude, accuracy, provider, time, speed and altitude in the same object.
                    if (MyLocationOverlay.this.lastLocation == null) {
                        MyLocationOverlay.this.lastLocation = new Location(location);
                    } else {
                        MyLocationOverlay.this.lastLocation.setLongitude(location.getLongitude());
                        MyLocationOverlay.this.lastLocation.setLatitude(location.getLatitude());
                        MyLocationOverlay.this.lastLocation.setAccuracy(location.getAccuracy());
                        MyLocationOverlay.this.lastLocation.setProvider(location.getProvider());
                        MyLocationOverlay.this.lastLocation.setTime(location.getTime());
                        MyLocationOverlay.this.lastLocation.setSpeed(location.getSpeed());
                        MyLocationOverlay.this.lastLocation.setAltitude(location.getAltitude());
                    }
                    // The fix is drawn before the outside listener is told, and null fixes are
                    // ignored.
                    MyLocationOverlay.this.updateLocation(location);
                    if (MyLocationOverlay.this.myLocationListener != null) {
                        MyLocationOverlay.this.myLocationListener.onMyLocationChange(location);
                    }
                }
            }
        };
    }

    @Override
    Location getLocation() {
        if (this.lastLocation == null) {
            return null;
        }
        // Returns a copy so callers cannot alter the stored fix. It is null until the first
        // non-null fix arrives.
        return new Location(this.lastLocation);
    }

    @Override
    boolean isActive() {
        return this.activated;
    }

    public void setMyLocationChangeListener(TencentMap.OnMyLocationChangeListener listener) {
        this.myLocationListener = listener;
    }
}
