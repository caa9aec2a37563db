/*
 * Reverse geocode query built from coordinates or from an ILatLonPointTarget.
 */
package client.xfzd.com.freamworklibs.map;

public interface IRegeocodeQueryTarget {
    // offer
    IRegeocodeQueryTarget get(double latitude, double longitude);

    IRegeocodeQueryTarget get(ILatLonPointTarget llp);
}
