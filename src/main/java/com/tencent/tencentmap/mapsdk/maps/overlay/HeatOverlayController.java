/*
 * Keeps at most one heat overlay on a MapRenderView. Adding a new one first removes the previous
 * one by its id, then builds, adds and renders the replacement.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.HeatOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.HeatOverlayOptions;

public class HeatOverlayController {
    private MapRenderView mapView = null;
    private HeatMapOverlay heatOverlay = null;

    public HeatOverlayController(View mapView) {
        this.mapView = (MapRenderView) mapView;
    }

    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        if (this.mapView == null) {
            return null;
        }
        HeatMapOverlay previous = this.heatOverlay;
        if (previous != null) {
            removeOverlay(previous.getId());
        }
        this.heatOverlay = new HeatMapOverlay(this.mapView, options);
        this.heatOverlay.setMinValue(Float.NEGATIVE_INFINITY);
        this.heatOverlay.requestRedraw();
        // If the view rejects the overlay, null is returned but the field still refers to the
        // overlay, so the next add passes its id to removeOverlay.
        if (!this.mapView.addOverlay(this.heatOverlay)) {
            return null;
        }
        this.mapView.getRenderState().requestRender();
        HeatMapOverlay current = this.heatOverlay;
        // The handle is given this controller and the overlay's id, which is the key removeOverlay
        // expects.
        return new HeatOverlay(current, this, current.getId());
    }

    public void removeOverlay(String id) {
        MapRenderView renderView = this.mapView;
        if (renderView == null) {
            return;
        }
        renderView.removeOverlay(id, true);
        this.mapView.getRenderState().requestRender();
    }
}
