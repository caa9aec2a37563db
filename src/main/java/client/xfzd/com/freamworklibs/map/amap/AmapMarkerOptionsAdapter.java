/*
 * Builds AMap MarkerOptions through the fluent IMarkerOptionsTarget interface. The constructor
 * creates one options object, each setter writes into it and returns this for chaining, and
 * AmapMapAdapter reads it back through getMarkerOptions when it adds a marker.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;
import client.xfzd.com.freamworklibs.map.IMarkerOptionsTarget;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class AmapMarkerOptionsAdapter implements IMarkerOptionsTarget {

    private MarkerOptions mMarkerOptions;

    /**
     * Returns the live object, so changes made after a marker is added still affect later
     * addMarker calls that reuse these options.
     */
    public MarkerOptions getMarkerOptions() {
        return mMarkerOptions;
    }

    public AmapMarkerOptionsAdapter() {
        mMarkerOptions = new MarkerOptions();
    }

    @Override
    public AmapMarkerOptionsAdapter position(double latitude, double longitude) {
        // Latitude comes first, matching the LatLng constructor. For example, position(31.2,
        // 121.5) places the marker at latitude 31.2 and longitude 121.5.
        mMarkerOptions.position(new LatLng(latitude, longitude));
        return this;
    }

    @Override
    public AmapMarkerOptionsAdapter icon(IBitmapDescriptorTarget iBitmapDescriptorTarget) {
        // The descriptor must come from AmapBitmapDescriptorAdapter, or the cast throws.
        mMarkerOptions.icon(((AmapBitmapDescriptorAdapter) iBitmapDescriptorTarget).getBitmapDescriptor());
        return this;
    }

    @Override
    public IMarkerOptionsTarget anchor(float anchorU, float anchorV) {
        // Unlike the other setters, this returns the interface type, so chaining from here exposes
        // only IMarkerOptionsTarget methods.
        mMarkerOptions.anchor(anchorU, anchorV);
        return this;
    }

    @Override
    public AmapMarkerOptionsAdapter draggable(boolean isDraggable) {
        mMarkerOptions.draggable(isDraggable);
        return this;
    }

    @Override
    public AmapMarkerOptionsAdapter snippet(String snippet) {
        mMarkerOptions.snippet(snippet);
        return this;
    }
}
