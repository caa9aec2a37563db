/*
 * Bounds contract whose include takes two points; the result is used by newLatLngBounds.
 */
package client.xfzd.com.freamworklibs.map;

public interface ILatLngBoundsTarget {
    ILatLngBoundsTarget include(ILatLngTarget def1, ILatLngTarget def2);
}
