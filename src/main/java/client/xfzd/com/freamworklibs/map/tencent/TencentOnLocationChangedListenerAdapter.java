/*
 * Wraps an SDK location listener so app code can push ILocationTarget updates into the Tencent
 * map; TencentMapAdapter.setLocationSource hands it to the app's location source on activation.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.IOnLocationChangedListenerTarget;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public class TencentOnLocationChangedListenerAdapter extends AbsTencentAdapter<LocationSource.OnLocationChangedListener> implements IOnLocationChangedListenerTarget{
    public TencentOnLocationChangedListenerAdapter(LocationSource.OnLocationChangedListener ts) {
        super(ts);
    }

    @Override
    public void onLocationChanged(ILocationTarget location) {
        // Only TencentLocationAdapter updates are accepted, and each is unwrapped back to the raw
        // Location; a null wrapped listener drops the update.
        TencentLocationAdapter locationAdapter = (TencentLocationAdapter) location;
        if (getTarget() != null) {
            getTarget().onLocationChanged(locationAdapter.getLocation());
        }
    }
}
