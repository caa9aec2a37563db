/*
 * Declares what a location layer must provide: activation, the current fix, active and enabled
 * state, and a settable location source.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public abstract class LocationLayerBase {
    LocationLayerBase() {
    }

    abstract void activate();

    abstract Location getLocation();

    abstract boolean isActive();

    abstract boolean isEnabled();

    abstract void setLocationSource(LocationSource locationSource);
}
