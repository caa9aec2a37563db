/*
 * Exposes marker operations keyed by marker id and forwards each one to a MarkerOverlayBase
 * delegate held in a single field. Each method checks that the delegate is still set before
 * forwarding. Once release() clears it, setters do nothing and getters fall back to null, false or
 * 0.0f. MyLocationOverlay uses it to add its location marker and passes the wrapper itself as the
 * manager argument.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MarkerWrapper {
    private MarkerOverlayBase mapDelegate;

    public MarkerWrapper(MarkerOverlayBase mapDelegate) {
        this.mapDelegate = mapDelegate;
    }

    /**
     * Drops the delegate reference. Only the constructor assigns it, so the wrapper stays inert
     * from then on.
     */
    public void release() {
        if (this.mapDelegate != null) {
            this.mapDelegate = null;
        }
    }

    /**
     * Passes markerManager through to the delegate unchanged; MyLocationOverlay supplies this same
     * wrapper as that argument. Returns null once released.
     */
    public final Marker addMarker(MarkerOptions markerOptions, MarkerWrapper markerManager) {
        if (this.mapDelegate != null) {
            return this.mapDelegate.addMarker(markerOptions, markerManager);
        }
        return null;
    }

    public final void removeMarker(String id) {
        if (this.mapDelegate != null) {
            this.mapDelegate.removeMarker(id);
        }
    }

    public final void setAnchor(String id, float u, float v) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setAnchor(id, u, v);
        }
    }

    public final void setVisible(String id, boolean visible) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setVisible(id, visible);
        }
    }

    public final void setIcon(String id, BitmapDescriptor icon) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setIcon(id, icon);
        }
    }

    public final void setPosition(String id, LatLng latLng) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setPosition(id, latLng);
        }
    }

    public final void setTitle(String id, String title) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setTitle(id, title);
        }
    }

    public final LatLng getPosition(String id) {
        if (this.mapDelegate != null) {
            return this.mapDelegate.getPosition(id);
        }
        return null;
    }

    public final void setSnippet(String id, String snippet) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setSnippet(id, snippet);
        }
    }

    public final void setDraggable(String id, boolean draggable) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setDraggable(id, draggable);
        }
    }

    /**
     * Forwards clear() to the delegate. Unlike release(), the wrapper stays usable afterward.
     */
    public final void clear() {
        if (this.mapDelegate != null) {
            this.mapDelegate.clear();
        }
    }

    /**
     * Returns the delegate's getMarkerGroup() result, typed AnimationManager, or null once
     * released.
     */
    public final AnimationManager getUiSettings() {
        if (this.mapDelegate == null) {
            return null;
        }
        return this.mapDelegate.getMarkerGroup();
    }

    /**
     * The drag listener takes no marker id, so it is set on the delegate as a whole.
     */
    public final void setMarkerDragListener(TencentMap.OnMarkerDragListener listener) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setOnMarkerDragListener(listener);
        }
    }

    public final void setRotation(String id, float rotation) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setRotation(id, rotation);
        }
    }

    /**
     * A released wrapper reports 0.0f, which cannot be told apart from a marker whose rotation
     * really is 0.0f.
     */
    public final float getRotation(String id) {
        if (this.mapDelegate != null) {
            return this.mapDelegate.getRotation(id);
        }
        return 0.0f;
    }

    /**
     * Forwards both flags, under the same id, to the delegate's setInfoWindowVisible in visible,
     * draggable order.
     */
    public final void setVisibleAndDraggable(String id, boolean visible, boolean draggable) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setInfoWindowVisible(id, visible, draggable);
        }
    }

    /**
     * Forwards to the delegate's setAnimation for this marker id; whether playback begins is up to
     * the delegate.
     */
    public void startAnimation(String markerID, Animation animation) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setAnimation(markerID, animation);
        }
    }

    /**
     * Returns false both when the marker is hidden and when the wrapper is released.
     */
    public boolean isVisible(String id) {
        if (this.mapDelegate != null) {
            return this.mapDelegate.isVisible(id);
        }
        return false;
    }

    public void setAnimationListener(String markerID, AnimationListener listener) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setAnimationListener(markerID, listener);
        }
    }

    public void setAlpha(String markerID, float alpha) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setAlpha(markerID, alpha);
        }
    }

    public void setFlat(String markerID, boolean flat) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setFlat(markerID, flat);
        }
    }

    public boolean isDraggable(String markerID) {
        if (this.mapDelegate != null) {
            return this.mapDelegate.isDraggable(markerID);
        }
        return false;
    }

    /**
     * Sends a whole options object for an existing id, unlike the single-property setters.
     */
    public void updateMarker(String markerID, MarkerOptions markerOptions) {
        if (this.mapDelegate != null) {
            this.mapDelegate.updateMarker(markerID, markerOptions);
        }
    }

    public void setZIndex(String markerID, float zIndex) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setZIndex(markerID, zIndex);
        }
    }

    public float getZIndex(String markerID) {
        if (this.mapDelegate != null) {
            return this.mapDelegate.getZIndex(markerID);
        }
        return 0.0f;
    }

    public final void showInfoWindow(String markerID) {
        if (this.mapDelegate != null) {
            this.mapDelegate.showInfoWindow(markerID);
        }
    }

    public final void hideInfoWindow(String markerID) {
        if (this.mapDelegate != null) {
            this.mapDelegate.hideInfoWindow(markerID);
        }
    }

    /**
     * Reports false after release, even if the delegate had shown the window before.
     */
    public final boolean isInfoWindowShown(String markerID) {
        if (this.mapDelegate != null) {
            return this.mapDelegate.isInfoWindowShown(markerID);
        }
        return false;
    }

    /**
     * Takes no marker id, so one adapter is set on the delegate rather than one per marker.
     */
    public final void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infoWindowAdapter) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setInfoWindowAdapter(infoWindowAdapter);
        }
    }
}
