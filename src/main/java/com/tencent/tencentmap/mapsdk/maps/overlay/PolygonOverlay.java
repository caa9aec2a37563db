/*
 * Creates and edits polygon overlays on a MapRenderView for the polygon API, addressing each one
 * by the string id that addPolygon puts inside the returned Polygon. addPolygon builds a GLPolygon
 * from the options and registers it with the view. The setters look the overlay up by id while
 * holding the view's lock, change it, and request a redraw after leaving the lock. release drops
 * the view reference; after that, the methods that check for it return null or do nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonOverlay extends PolygonDelegate {
    /**
     * Cast from the View given to the constructor, so that View must be a MapRenderView or
     * construction throws ClassCastException.
     */
    private MapRenderView mapView = null;

    public PolygonOverlay(View view) {
        this.mapView = (MapRenderView) view;
    }

    public void release() {
        this.mapView = null;
    }

    @Override
    Polygon addPolygon(PolygonOptions polygonOptions, PolygonProxy polygonProxy) {
        // After release no overlay is created and null is returned.
        if (this.mapView == null) {
            return null;
        }
        GLPolygon gLPolygon = new GLPolygon(this.mapView);
        // Options are applied and update() is run before the overlay is added, so it enters the
        // view already built.
        gLPolygon.applyOptions(polygonOptions);
        gLPolygon.update();
        // If the view rejects the overlay, null is returned with no redraw and no Polygon is made.
        if (!this.mapView.addOverlay(gLPolygon)) {
            return null;
        }
        this.mapView.getMapContext().requestRender();
        // The Polygon carries the GLPolygon's id, which is the str argument every other method
        // here uses for lookup.
        return new Polygon(polygonOptions, polygonProxy, gLPolygon.getId());
    }

    @Override
    void removePolygon(String str) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            mapView.removeOverlay(str, true);
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setStrokeColor(String str, int i) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            // Lookup and change happen under the view's lock. An unknown id returns early without
            // a redraw, and the redraw request is made only after the lock is released.
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null) {
                    return;
                }
                overlay.setStrokeColor(i);
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolygonPoints(String str, List<LatLng> list) {
        synchronized (this.mapView.lock) {
            IdentifiedOverlay overlay = this.mapView.findOverlay(str);
            // An id that names an overlay of another type is ignored, since only GLPolygon is
            // given new points here.
            if (overlay == null || !(overlay instanceof GLPolygon)) {
                return;
            }
            GLPolygon gLPolygon = (GLPolygon) overlay;
            // The points go through toElementPoints first, so a null or empty list arrives as
            // null; update() then rebuilds the polygon from them.
            gLPolygon.setPoints(toElementPoints(list));
            gLPolygon.update();
        }
        this.mapView.getMapContext().requestRender();
    }

    @Override
    void setFillColor(String str, int i) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null) {
                    return;
                }
                overlay.setColor(i);
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setStrokeWidth(String str, float f) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null) {
                    return;
                }
                overlay.setWidth(f);
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    /**
     * Converts each LatLng with GeoUtils.toGeoPoint, dropping null entries and entries that
     * convert to null; for example [A, null, B] yields two points. A null or empty input returns
     * null rather than an empty list.
     */
    private ArrayList<GeoPoint> toElementPoints(List<LatLng> list) {
        GeoPoint point;
        if (list == null) {
            return null;
        }
        int size = list.size();
        if (size > 0) {
            ArrayList<GeoPoint> arrayList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                LatLng latLng = list.get(i);
                if (!(latLng == null || (point = GeoUtils.toGeoPoint(latLng)) == null)) {
                    arrayList.add(point);
                }
            }
            return arrayList;
        }
        return null;
    }

    @Override
    void setPolygonVisible(String str, boolean z) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            synchronized (mapView.lock) {
                IdentifiedOverlay overlay = this.mapView.findOverlay(str);
                if (overlay == null) {
                    return;
                }
                overlay.setVisible(z);
            }
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void setPolygonZIndex(String str, float f) {
        MapRenderView mapView = this.mapView;
        if (mapView != null) {
            // Z ordering is handled by the view by id, without this class taking the view lock.
            mapView.setOverlayZOrder(str, f);
            this.mapView.getMapContext().requestRender();
        }
    }

    @Override
    void clear() {
        // Removes every GLPolygon overlay from the view, whichever delegate added it, and requests
        // no redraw.
        this.mapView.removeOverlaysOfType(GLPolygon.class);
    }
}
