/*
 * Chainable builder for a new marker, since every setter returns the options; the result is passed
 * to IMapTarget.addMarker.
 */
package client.xfzd.com.freamworklibs.map;

public interface IMarkerOptionsTarget {
    IMarkerOptionsTarget snippet(String snippet);

    IMarkerOptionsTarget anchor(float anchorU, float anchorV);

    IMarkerOptionsTarget draggable(boolean draggingActive);

    IMarkerOptionsTarget icon(IBitmapDescriptorTarget icon);

    IMarkerOptionsTarget position(double latitude, double longitude);
}
