/*
 * Mutable navigation point that get creates from latitude and longitude; lists of these are passed
 * to calculateDriveRoute.
 */
package client.xfzd.com.freamworklibs.map;

public interface INaviLatLngTarget {
    // offer
    INaviLatLngTarget get(double latitude, double longitude);

    // need handle
    double getLatitude();
    double getLongitude();

    void setLatitude(double latitude);
    void setLongitude(double longitude);
}
