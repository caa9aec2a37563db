/*
 * One location fix: address, city, city code, coordinates, and an error code with its message.
 */
package client.xfzd.com.freamworklibs.map;

public interface ILocationTarget {
    String getAddress();
    String getCity();
    String getCityCode();

    double getLatitude();
    double getLongitude();

    int getErrorCode();
    String getErrorInfo();
}
