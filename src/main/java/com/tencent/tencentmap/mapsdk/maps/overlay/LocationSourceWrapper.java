/*
 * Forwards location calls to a LocationLayerBase delegate and checks it for null first, so after
 * release() every method does nothing and the queries return null or false.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public class LocationSourceWrapper {
    LocationLayerBase delegate;

    public LocationSourceWrapper(LocationLayerBase delegate) {
        this.delegate = delegate;
    }

    public void release() {
        if (this.delegate != null) {
            this.delegate = null;
        }
    }

    public final Location getMyLocation() {
        if (this.delegate != null) {
            return this.delegate.getLocation();
        }
        return null;
    }

    public final void setLocationSource(LocationSource locationSource) {
        if (this.delegate != null) {
            this.delegate.setLocationSource(locationSource);
        }
    }

    /**
     * Forwards to the delegate's isEnabled() and discards its result; in MyLocationOverlay that
     * shows the graphics and starts updates.
     */
    public void activate() {
        if (this.delegate != null) {
            this.delegate.isEnabled();
        }
    }

    /**
     * Forwards to the delegate's activate(), which in MyLocationOverlay removes the graphics and
     * releases the source.
     */
    public void deactivate() {
        if (this.delegate != null) {
            this.delegate.activate();
        }
    }

    public boolean isActivated() {
        return this.delegate != null ? this.delegate.isActive() : false;
    }
}
