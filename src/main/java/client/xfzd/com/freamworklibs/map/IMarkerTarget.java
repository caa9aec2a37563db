/*
 * Marker returned by IMapTarget.addMarker, which can be rotated, moved, given a new icon or
 * removed, and whose snippet and info window can be controlled.
 */
package client.xfzd.com.freamworklibs.map;

public interface IMarkerTarget {

    //offer
    void setRotateAngle(float angle);
    void setAnchor(float anchorU, float anchorV);
    void setPosition(ILatLngTarget position);
    void setIcon(IBitmapDescriptorTarget icon);

    //need
    void remove();

    void setSnippet(String snippet);
    String getSnippet();

    void showInfoWindow();
    void hideInfoWindow();
    boolean isInfoWindowShown();

}
