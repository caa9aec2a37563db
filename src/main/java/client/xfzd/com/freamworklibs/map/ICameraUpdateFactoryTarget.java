/*
 * Factory contract for the ICameraUpdateTarget objects that IMapTarget's moveCamera and
 * animateCamera apply. It covers changing bearing, re-centring, fitting bounds with padding,
 * scrolling by pixels and zooming.
 */
package client.xfzd.com.freamworklibs.map;

import android.graphics.Point;

import com.autonavi.amap.mapcore.IPoint;

public interface ICameraUpdateFactoryTarget {

    ICameraUpdateTarget changeBearing(float bearing);

    /**
     * Unlike the other methods, this one takes the map SDK's IPoint type, which ties
     * implementations to that library.
     */
    ICameraUpdateTarget changeBearingGeoCenter(float bearing, IPoint geoCenter);

    ICameraUpdateTarget changeLatLng(ILatLngTarget latLng);

    ICameraUpdateTarget newCameraPosition(ICameraPositionTarget cameraPosition);

    ICameraUpdateTarget newLatLng(ILatLngTarget latLng);

    ICameraUpdateTarget newLatLngBounds(ILatLngBoundsTarget bounds, int padding);

    /**
     * Takes an explicit width and height in addition to a single padding value.
     */
    ICameraUpdateTarget newLatLngBounds(ILatLngBoundsTarget bounds, int width, int height, int padding);

    ICameraUpdateTarget newLatLngBoundsRect(ILatLngBoundsTarget bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom);

    ICameraUpdateTarget newLatLngZoom(ILatLngTarget latLng, float zoom);

    ICameraUpdateTarget scrollBy(float xPixel, float yPixel);

    ICameraUpdateTarget zoomBy(float amount);

    ICameraUpdateTarget zoomBy(float amount, Point focus);

    ICameraUpdateTarget zoomIn();

    ICameraUpdateTarget zoomOut();

    ICameraUpdateTarget zoomTo(float zoom);

}
