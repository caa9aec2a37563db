/*
 * Mutable latitude/longitude pair, returned by POI items.
 */
package client.xfzd.com.freamworklibs.map;

public interface ILatLonPointTarget {
    double getLatitude();
    double getLongitude();

    void setLatitude(double latitude);
    void setLongitude(double longitude);
}
