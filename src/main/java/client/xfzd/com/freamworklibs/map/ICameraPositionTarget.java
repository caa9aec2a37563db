/*
 * Read-only camera state, made of a target point and a zoom level.
 */
package client.xfzd.com.freamworklibs.map;

public interface ICameraPositionTarget {
    ILatLngTarget getTarget();
    float getZoom();
}
