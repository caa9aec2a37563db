/*
 * Receives each location fix from ILocationClientTarget as an ILocationTarget.
 */
package client.xfzd.com.freamworklibs.map;

public interface ILocationListenerTarget {
    void onLocationChanged(ILocationTarget location);
}
