/*
 * Listener handed to ILocationSourceTarget.activate, which receives new location fixes.
 */
package client.xfzd.com.freamworklibs.map;

public interface IOnLocationChangedListenerTarget {
    void onLocationChanged(ILocationTarget location);
}
