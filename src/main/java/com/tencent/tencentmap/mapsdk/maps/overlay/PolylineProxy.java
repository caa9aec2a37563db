/*
 * Forwards polyline calls from the public API to a PolylineDelegate, so the objects holding this
 * proxy can outlive the delegate. Each method copies the target into a local once, checks it for
 * null and calls through that copy, so a detach() between the check and the call cannot cause a
 * null dereference. After detach, addPolyline returns null and every other method does nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public final class PolylineProxy {
    /**
     * Set once by the constructor and cleared by detach; nothing here sets it again.
     */
    private PolylineDelegate target;

    public PolylineProxy(PolylineDelegate polylineDelegate) {
        this.target = polylineDelegate;
    }

    public void detach() {
        if (this.target != null) {
            this.target = null;
        }
    }

    public final Polyline addPolyline(PolylineOptions polylineOptions) {
        PolylineDelegate target = this.target;
        if (target == null) {
            return null;
        }
        // The proxy passes itself along, so the Polyline the delegate creates is tied to this
        // proxy.
        return target.addPolyline(polylineOptions, this);
    }

    public final void removePolyline(String str) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.removePolyline(str);
        }
    }

    public final void setColor(String str, int i) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineColor(str, i);
        }
    }

    /**
     * Several methods forward to delegate methods with different names: setDashArray goes to
     * setSegmentColors, setGradientColors to setPolylineDash, setArrowVisible to hidePolyline and
     * setGeodesic to setPolylineClickable. Search for the delegate name when tracing a call.
     */
    public final void setDashArray(String str, int[] iArr, int[] iArr2) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setSegmentColors(str, iArr, iArr2);
        }
    }

    /**
     * Goes to setPolylineGeodesic, whose PolylineOverlay version has an empty body, so with that
     * delegate this call has no effect.
     */
    public final void setTouchable(String str, boolean z) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineGeodesic(str, z);
        }
    }

    public final void setPoints(String str, List<LatLng> list) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylinePoints(str, list);
        }
    }

    public final void setGradientColors(String str, int i, int i2) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineDash(str, i, i2);
        }
    }

    public final void setVisible(String str, boolean z) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineVisible(str, z);
        }
    }

    public final void setWidth(String str, float f) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineWidth(str, f);
        }
    }

    public final void setZIndex(String str, float f) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineZIndex(str, f);
        }
    }

    public final void clear() {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.clear();
        }
    }

    public final void setArrowVisible(String str) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.hidePolyline(str);
        }
    }

    public final void setGeodesic(String str, boolean z) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineClickable(str, z);
        }
    }

    /**
     * The listener is stored by the delegate, not here, so after detach it can no longer be set
     * through this proxy.
     */
    public void setOnPolylineClickListener(TencentMap.OnPolylineClickListener onPolylineClickListener) {
        PolylineDelegate target = this.target;
        if (target != null) {
            target.setPolylineClickListener(onPolylineClickListener);
        }
    }
}
