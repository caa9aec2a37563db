/*
 * Navigation listener that is told when a route calculation has succeeded.
 */
package client.xfzd.com.freamworklibs.map;

public interface INaviListenerTarget {
    void onCalculateRouteSuccess();
}
