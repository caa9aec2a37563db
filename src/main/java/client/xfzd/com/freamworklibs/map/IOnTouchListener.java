/*
 * Touch listener for IMapViewTarget that returns a boolean, in the same shape as Android's
 * View.OnTouchListener.
 */
package client.xfzd.com.freamworklibs.map;

import android.view.MotionEvent;
import android.view.View;

public interface IOnTouchListener {
    boolean onTouch(View view,MotionEvent event);
}
