/*
 * Map view contract. get(Activity, int) binds an instance to a view, the lifecycle methods mirror
 * the host activity's callbacks, and getMap returns the IMapTarget that drives the map.
 */
package client.xfzd.com.freamworklibs.map;

import android.app.Activity;
import android.os.Bundle;

public interface IMapViewTarget {
    // need handle
    IMapTarget getMap();
    void invalidate();
    void setOnTouchListener(IOnTouchListener listener);

    // sth offer
    IMapViewTarget get(Activity context, int map);
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onRestart();

    void onStart();

    void onSaveInstanceState(Bundle outState);
}
