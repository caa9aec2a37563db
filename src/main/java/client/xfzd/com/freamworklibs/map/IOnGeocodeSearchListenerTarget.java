/*
 * Receives forward and reverse geocode results, each with an integer result code.
 */
package client.xfzd.com.freamworklibs.map;

public interface IOnGeocodeSearchListenerTarget {
    void onGeocodeSearched(IGeocodeResultTarget result, int resultCode);
    void onRegeocodeSearched(IRegeocodeResultTarget result, int resultCode);
}
