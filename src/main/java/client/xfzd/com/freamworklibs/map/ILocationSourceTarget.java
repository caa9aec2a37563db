/*
 * Location source for the map; activate hands it a listener for fixes.
 */
package client.xfzd.com.freamworklibs.map;

public interface ILocationSourceTarget {
    void activate(IOnLocationChangedListenerTarget aMapLocation);
    void deactivate();
}
