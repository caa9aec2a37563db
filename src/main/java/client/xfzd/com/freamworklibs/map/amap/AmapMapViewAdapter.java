package client.xfzd.com.freamworklibs.map.amap;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import client.xfzd.com.freamworklibs.map.IMapTarget;
import client.xfzd.com.freamworklibs.map.IMapViewTarget;
import client.xfzd.com.freamworklibs.map.IOnTouchListener;

import com.amap.api.maps.MapView;

/**
 * Must be bound with get(activity, id) before any other call. Until then mapView is null and every
 * forwarding method throws NullPointerException. AMap's MapView has no onStart or onRestart.
 */
public class AmapMapViewAdapter implements IMapViewTarget {
    private MapView mapView;

    @Override
    public void invalidate() {
        mapView.invalidate();
    }

    @Override
    public IMapTarget getMap() {
        return new AmapMapAdapter(mapView.getMap());
    }

    @Override
    public IMapViewTarget get(Activity activity, int id) {
        // The id must refer to an AMap MapView in the activity's layout, or the cast fails.
        mapView = (MapView) activity.findViewById(id);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void setOnTouchListener(final IOnTouchListener iOnTouchListener) {
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return iOnTouchListener.onTouch(view, motionEvent);
            }
        });
    }
}
