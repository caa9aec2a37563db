/*
 * Receives raw touch events on the map; unlike IOnTouchListener, it returns nothing.
 */
package client.xfzd.com.freamworklibs.map;

import android.view.MotionEvent;

public interface IOnMapTouchListener {
    void onTouch(MotionEvent event);
}
