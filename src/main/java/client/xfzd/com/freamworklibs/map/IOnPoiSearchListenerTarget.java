/*
 * Receives the results of IPoiSearchTarget.searchPOIAsyn with an integer result code.
 */
package client.xfzd.com.freamworklibs.map;

public interface IOnPoiSearchListenerTarget {
    void onPoiSearched(IPoiResultTarget result, int resultCode);
}
