/*
 * Declares the package-private operations a polyline backend must supply: adding a polyline with
 * its PolylineProxy, clearing all polylines, and hiding, removing or restyling one polyline by its
 * string id. Restyling includes dashes, geodesic drawing and per-segment colors.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public abstract class PolylineDelegate {
    PolylineDelegate() {
    }

    abstract Polyline addPolyline(PolylineOptions polylineOptions, PolylineProxy polylineProxy);

    abstract void clear();

    abstract void hidePolyline(String id);

    abstract void removePolyline(String id);

    abstract void setPolylineAlpha(String id, float alpha);

    /**
     * This is the only setter without an id, so it applies to the delegate as a whole.
     */
    abstract void setPolylineClickListener(TencentMap.OnPolylineClickListener listener);

    abstract void setPolylineColor(String id, int color);

    /**
     * Dash and gap lengths are passed as ints, separate from the on/off flag of setDottedLine.
     */
    abstract void setPolylineDash(String id, int dashLength, int gapLength);

    abstract void setPolylinePoints(String id, List<LatLng> points);

    abstract void setPolylineWidth(String id, float width);

    abstract void setPolylineGeodesic(String id, boolean geodesic);

    abstract void setSegmentColors(String id, int[] colors, int[] indexes);

    abstract void setDottedLine(String id, boolean dotted);

    abstract void setPolylineClickable(String id, boolean clickable);
}
