/*
 * Empty result type passed to IOnGeocodeSearchListenerTarget.onGeocodeSearched.
 */
package client.xfzd.com.freamworklibs.map;

public interface IGeocodeResultTarget {
}
