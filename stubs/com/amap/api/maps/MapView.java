// Stand-in for the served AMap map SDK's com.amap.api.maps.MapView (in com.amap.api:navi-3dmap):
// the served view constructs here but has no renderer, and its map fires no callbacks. This one
// is a plain FrameLayout holding the AMap stand-in, which keeps the camera state; onCreate loads
// the map, and a finger dragging the view moves the camera with it. It draws nothing. Only the
// members the app calls.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private float lastX, lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        return map;
    }

    /** The map follows the finger; lifting it ends the camera change. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            map.drag(lastX - event.getX(), lastY - event.getY(), action == MotionEvent.ACTION_UP);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.load();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.stopAnimation();
    }
}
