/*
 * Lets app code feed locations into the AMap location layer. AmapMapAdapter wraps the SDK's
 * listener in this adapter when the map activates a location source, and each onLocationChanged
 * call unwraps the app's location and passes the raw AMapLocation back to the SDK.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.IOnLocationChangedListenerTarget;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.LocationSource;

public class AmapOnLocationChangedListenerAdapter implements IOnLocationChangedListenerTarget {

    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;

    public AmapOnLocationChangedListenerAdapter(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mOnLocationChangedListener = onLocationChangedListener;
    }

    @Override
    public void onLocationChanged(ILocationTarget iLocationTarget) {
        // Accepts only AmapLocationAdapter values; any other ILocationTarget implementation throws
        // ClassCastException.
        AMapLocation location = ((AmapLocationAdapter) iLocationTarget).getAMapLocation();
        mOnLocationChangedListener.onLocationChanged(location);
    }

}
