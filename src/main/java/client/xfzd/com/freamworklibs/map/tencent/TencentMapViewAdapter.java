/*
 * Wraps a Tencent MapView taken from an activity layout and forwards lifecycle calls to it.
 * get(activity, id) must run first, because it binds the view that every forwarding method
 * dereferences.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.app.Activity;
import android.os.Bundle;

import client.xfzd.com.freamworklibs.map.IMapTarget;
import client.xfzd.com.freamworklibs.map.IMapViewTarget;
import client.xfzd.com.freamworklibs.map.IOnTouchListener;

import com.tencent.tencentmap.mapsdk.maps.MapView;

public class TencentMapViewAdapter implements IMapViewTarget {
    private MapView mapView;

    @Override
    public void invalidate() {
        mapView.invalidate();
    }

    @Override
    public IMapTarget getMap() {
        // Each call builds a new TencentMapAdapter, so marker tables, info-window state and the
        // my-location marker are not shared between two returned maps.
        return new TencentMapAdapter(mapView.getMap());
    }

    @Override
    public IMapViewTarget get(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a MapView; findViewById
        // returns null when no view has the id.
        mapView = (MapView) activity.findViewById(id);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onRestart() {
        mapView.onRestart();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void setOnTouchListener(IOnTouchListener iOnTouchListener) {
    }
}
