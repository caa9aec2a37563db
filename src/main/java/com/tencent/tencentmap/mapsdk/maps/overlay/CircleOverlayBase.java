/*
 * Declares the circle operations a map-circle backend must supply: creating a circle from options,
 * clearing all circles, and changing one circle's look, place or visibility by its string id.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public abstract class CircleOverlayBase {
    CircleOverlayBase() {
    }

    /**
     * In CircleOverlayController, the proxy passed here is stored in the returned Circle together
     * with the new overlay's id.
     */
    abstract Circle addCircle(CircleOptions circleOptions, OverlayProxy overlayProxy);

    abstract void clear();

    abstract void removeOverlay(String id);

    abstract void setFillColor(String id, int color);

    abstract void setPosition(String id, LatLng position);

    abstract void setRadius(String id, double radius);

    abstract void setStrokeColor(String id, int color);

    abstract void setStrokeWidth(String id, float width);

    abstract void setVisible(String id, boolean visible);

    abstract void setZIndex(String id, float zIndex);
}
