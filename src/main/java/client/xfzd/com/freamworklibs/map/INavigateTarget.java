/*
 * Navigation contract. get binds it to an activity and a listener is added; then
 * calculateDriveRoute takes sList, eList, wList and a strategy, and getNaviPath reads the
 * calculated route.
 */
package client.xfzd.com.freamworklibs.map;

import android.app.Activity;

import java.util.List;

public interface INavigateTarget {
    // offer
    INavigateTarget get(Activity activity);

    void addAMapNaviListener(INaviListenerTarget listener);

    boolean calculateDriveRoute(List<INaviLatLngTarget> sList, List<INaviLatLngTarget> eList, List<INaviLatLngTarget> wList, int strategy);
    INaviPathTarget getNaviPath();

    void setEmulatorNaviSpeed(int mSpeed);

    void destroy();
}
