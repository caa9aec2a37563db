/*
 * Wraps an AMap Marker so app code can move, rotate, restyle, annotate and remove it through
 * IMarkerTarget, with each call delegated to the SDK marker. Position and icon arguments must be
 * the AMap adapter types, because they are cast and unwrapped. AmapMapAdapter creates instances
 * both when markers are added and when an info window is requested, so several wrappers may share
 * one SDK marker.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;
import client.xfzd.com.freamworklibs.map.IMarkerTarget;

import com.amap.api.maps.model.Marker;

public class AmapMarkerAdapter implements IMarkerTarget {

    private Marker mMarker;

    public AmapMarkerAdapter(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void setRotateAngle(float angle) {
        mMarker.setRotateAngle(angle);
    }

    @Override
    public void setSnippet(String snippet) {
        mMarker.setSnippet(snippet);
    }

    @Override
    public String getSnippet() {
        return mMarker.getSnippet();
    }

    @Override
    public void setPosition(ILatLngTarget iLatLngTarget) {
        // Accepts only AmapLatLngAdapter; its LatLng is passed straight to the SDK.
        mMarker.setPosition(((AmapLatLngAdapter) iLatLngTarget).getLatLng());
    }

    @Override
    public void showInfoWindow() {
        mMarker.showInfoWindow();
    }


    @Override
    public boolean isInfoWindowShown() {
        return mMarker.isInfoWindowShown();
    }

    @Override
    public void remove() {
        // After this call the wrapper still references the removed SDK marker.
        mMarker.remove();
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        mMarker.setAnchor(anchorU, anchorV);
    }

    @Override
    public void hideInfoWindow() {
        mMarker.hideInfoWindow();
    }

    @Override
    public void setIcon(IBitmapDescriptorTarget iBitmapDescriptorTarget) {
        // Accepts only icons from AmapBitmapDescriptorAdapter; any other implementation throws
        // ClassCastException.
        mMarker.setIcon(((AmapBitmapDescriptorAdapter) iBitmapDescriptorTarget).getBitmapDescriptor());
    }
}
