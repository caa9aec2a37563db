/*
 * Point contract; get builds a point from latitude and longitude, which getLat and getLon return.
 */
package client.xfzd.com.freamworklibs.map;

public interface ILatLngTarget {
    // offer
    ILatLngTarget get(double lat, double lon);

    // need handle
    double getLat();
    double getLon();
}
