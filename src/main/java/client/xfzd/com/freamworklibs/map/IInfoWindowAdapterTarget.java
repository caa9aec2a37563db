/*
 * Supplies custom views for a marker's info window frame or for its contents.
 */
package client.xfzd.com.freamworklibs.map;

import android.view.View;

public interface IInfoWindowAdapterTarget {
    View getInfoContents(IMarkerTarget marker);

    View getInfoWindow(IMarkerTarget marker);
}
