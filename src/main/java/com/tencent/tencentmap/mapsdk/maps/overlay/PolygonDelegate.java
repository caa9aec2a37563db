/*
 * Declares the package-private operations a polygon backend must supply: adding a polygon,
 * clearing all polygons, and removing or restyling one polygon by its string id.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

public abstract class PolygonDelegate {
    PolygonDelegate() {
    }

    /**
     * Takes the options plus a PolygonProxy; the other methods reach the created polygon only by
     * id.
     */
    abstract Polygon addPolygon(PolygonOptions polygonOptions, PolygonProxy polygonProxy);

    abstract void clear();

    abstract void removePolygon(String id);

    abstract void setFillColor(String id, int color);

    abstract void setPolygonPoints(String id, List<LatLng> points);

    abstract void setPolygonStrokeColor(String id, int color);

    abstract void setPolygonStrokeWidth(String id, float width);

    abstract void setPolygonVisible(String id, boolean visible);

    abstract void setPolygonZIndex(String id, float zIndex);
}
