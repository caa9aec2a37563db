/*
 * Creates and edits polyline overlays on a MapRenderView and passes polyline taps to a listener.
 * The constructor registers this object with the view as the handler for GLPolyline unless one is
 * already there, and release removes that registration. addPolyline builds a GLPolyline, adds it
 * to the view and links it back to the Polyline it returns, so onElementClick can hand that
 * Polyline to the OnPolylineClickListener. Most setters find the overlay by id under the view's
 * lock, change it, call update(), and request a redraw after the lock is released.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public final class PolylineOverlay extends PolylineDelegate implements MarkerCallback {
    /**
     * Null until setPolylineClickListener is called; while null, taps are reported as not handled.
     */
    private TencentMap.OnPolylineClickListener clickListener = null;
    private MapRenderView mapView = null;

    @Override
    public boolean onElementClick(IdentifiedOverlay identifiedOverlay, boolean z, GeoPoint geoPoint) {
        // The overlay is cast to GLPolyline, so this callback must only receive polylines. The tap
        // point is converted to a LatLng, and the listener's answer is returned, or false when no
        // listener is set.
        GLPolyline gLPolyline = (GLPolyline) identifiedOverlay;
        if (this.clickListener != null) {
            LatLng latLng = GeoUtils.toLatLng(geoPoint);
            return this.clickListener.onPolylineClick(gLPolyline.getPolyline(), latLng);
        }
        return false;
    }

    @Override
    void setPolylineClickable(String str, boolean z) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                // An id that belongs to an overlay that is not a GLPolyline is left alone, so the
                // call does nothing and no redraw is requested.
                if (overlay == null || !(overlay instanceof GLPolyline)) {
                    return;
                }
                GLPolyline gLPolyline = (GLPolyline) overlay;
                gLPolyline.setDotted(z);
                gLPolyline.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setSegmentColors(String str, int[] iArr, int[] iArr2) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null || !(overlay instanceof GLPolyline)) {
                    return;
                }
                GLPolyline gLPolyline = (GLPolyline) overlay;
                // Both arrays go to the GLPolyline unchanged; update() then rebuilds it with them.
                gLPolyline.setColorArrays(iArr, iArr2);
                gLPolyline.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolylineDash(String str, int i, int i2) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null || !(overlay instanceof GLPolyline)) {
                    return;
                }
                GLPolyline gLPolyline = (GLPolyline) overlay;
                // The two ints are passed through unchanged to setRenderSize before the rebuild.
                gLPolyline.setRenderSize(i, i2);
                gLPolyline.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolylineClickListener(TencentMap.OnPolylineClickListener onPolylineClickListener) {
        this.clickListener = onPolylineClickListener;
    }

    @Override
    void clear() {
        // Removes every GLPolyline overlay from the view, not only those added through this
        // instance, and requests no redraw.
        this.mapView.removeOverlaysOfType(GLPolyline.class);
    }

    public PolylineOverlay(View view) {
        MapRenderView mapRenderView = (MapRenderView) view;
        this.mapView = mapRenderView;
        // Registration is skipped when a handler is already present, so a second PolylineOverlay
        // on the same view does not replace the first.
        if (mapRenderView.getRenderer(GLPolyline.class) == null) {
            this.mapView.registerRenderer(GLPolyline.class, this);
        }
    }

    public void release() {
        // Unregisters the GLPolyline handler by class, whether or not this instance registered it.
        // This line must run before mapView is set to null.
        this.mapView.unregisterRenderer(GLPolyline.class);
        this.mapView = null;
    }

    @Override
    Polyline addPolyline(PolylineOptions polylineOptions, PolylineProxy polylineProxy) {
        if (this.mapView == null) {
            return null;
        }
        GLPolyline gLPolyline = new GLPolyline(this.mapView);
        gLPolyline.applyOptions(polylineOptions);
        gLPolyline.update();
        // If the view rejects the overlay, null is returned before any Polyline exists.
        if (!this.mapView.addOverlay(gLPolyline)) {
            return null;
        }
        this.mapView.getMapContext().requestRender();
        Polyline polyline = new Polyline(polylineOptions, polylineProxy, gLPolyline.getId());
        // This back-link is what getPolyline() returns in onElementClick, so a tapped overlay can
        // be reported as its Polyline.
        gLPolyline.setPolyline(polyline);
        return polyline;
    }

    @Override
    void setPolylineColor(String str, int i) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                // Colour and visibility use IdentifiedOverlay methods directly with no type check,
                // so they apply to any overlay found under the id.
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null) {
                    return;
                }
                overlay.setColor(i);
                overlay.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolylinePoints(String str, List<LatLng> list) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null || !(overlay instanceof GLPolyline)) {
                    return;
                }
                GLPolyline gLPolyline = (GLPolyline) overlay;
                // The LatLng list is handed to the GLPolyline as is, without the filtering that
                // PolygonOverlay applies to its points.
                gLPolyline.setLatLngs(list);
                gLPolyline.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolylineVisible(String str, boolean z) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null) {
                    return;
                }
                overlay.setVisible(z);
                overlay.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolylineWidth(String str, float f) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null || !(overlay instanceof GLPolyline)) {
                    return;
                }
                GLPolyline gLPolyline = (GLPolyline) overlay;
                gLPolyline.setWidth(f);
                gLPolyline.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolylineZIndex(String str, float f) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            // Z order is changed through the view without taking its lock here.
            mapView.setOverlayZOrder(str, f);
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void removePolyline(String str) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            // The view removes the overlay by id; the redraw that follows makes the line disappear
            // on the next frame.
            mapView.removeOverlay(str, true);
            this.mapView.getMapContext().requestRender();
        }
    }

    // Not supported for polylines; intentionally does nothing.
    @Override
    void setPolylineGeodesic(String str, boolean z) {
    }

    @Override
    void hidePolyline(String str) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null || !(overlay instanceof GLPolyline)) {
                    return;
                }
                GLPolyline gLPolyline = (GLPolyline) overlay;
                // flushRenderer is followed by update(), both under the lock like the other
                // setters.
                gLPolyline.flushRenderer();
                gLPolyline.update();
            }
            this.mapView.getMapContext().requestRender();
        }
    }
}
