// Stand-in for the served AMap map SDK's com.amap.api.maps.CameraUpdateFactory (in
// com.amap.api:navi-3dmap), part of the map stand-in (see AMap): builds the camera changes the
// app asks for; as with the served one, a change to a missing point or bounds is empty (the map
// ignores it). Only the members the app calls. Zoom levels are web-Mercator levels of 256-pixel
// tiles, as AMap's, between 3 and 20.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(from.target, clamp(zoom), from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return target == null ? null : new CameraPosition(target, from.zoom, from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return target == null ? null : new CameraPosition(target, clamp(zoom), from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** The map's size here is the given width and height instead of the view's. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int w, int h) {
                return fit(from, bounds, width - 2 * padding, height - 2 * padding, 0, 0);
            }
        });
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft, final int paddingRight,
                                                   final int paddingTop, final int paddingBottom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return fit(from, bounds, width - paddingLeft - paddingRight, height - paddingTop - paddingBottom,
                        (paddingLeft - paddingRight) / 2, (paddingTop - paddingBottom) / 2);
            }
        });
    }

    /**
     * The camera that shows the bounds in a box of w x h pixels whose centre lies dx, dy pixels
     * right of and below the map's centre.
     */
    private static CameraPosition fit(CameraPosition from, LatLngBounds bounds, int w, int h, int dx, int dy) {
        if (bounds == null || bounds.southwest == null || bounds.northeast == null) {
            return null;
        }
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double zoom = 20;
        if (east > west || south > north) {
            double zx = w > 0 && east > west ? log2(w / (256 * (east - west))) : 20;
            double zy = h > 0 && south > north ? log2(h / (256 * (south - north))) : 20;
            zoom = Math.min(zx, zy);
        }
        float z = clamp((float) zoom);
        double scale = 256 * Math.pow(2, z);
        double cx = (west + east) / 2 - dx / scale;
        double cy = (north + south) / 2 - dy / scale;
        return new CameraPosition(new LatLng(latitude(cy), longitude(cx)), z, from.tilt, from.bearing);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    static float clamp(float zoom) {
        return Math.max(3f, Math.min(20f, zoom));
    }

    /** Web-Mercator x in [0, 1] of a longitude. */
    static double x(double lng) {
        return (lng + 180) / 360;
    }

    /** Web-Mercator y in [0, 1] (north 0) of a latitude. */
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
