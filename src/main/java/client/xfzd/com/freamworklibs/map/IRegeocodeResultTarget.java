/*
 * Reverse geocode result that holds the IRegeocodeAddressTarget that was found.
 */
package client.xfzd.com.freamworklibs.map;

public interface IRegeocodeResultTarget {
    IRegeocodeAddressTarget getRegeocodeAddress();
}
