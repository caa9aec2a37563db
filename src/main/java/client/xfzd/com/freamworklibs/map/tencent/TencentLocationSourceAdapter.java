/*
 * Adapts a Tencent SDK location source to the app's ILocationSourceTarget: activation hands the
 * SDK an anonymous listener that wraps each raw Location and forwards it to the caller's listener,
 * and deactivation is passed straight through.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.location.Location;

import client.xfzd.com.freamworklibs.map.ILocationSourceTarget;
import client.xfzd.com.freamworklibs.map.IOnLocationChangedListenerTarget;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public class TencentLocationSourceAdapter extends AbsTencentAdapter<LocationSource> implements ILocationSourceTarget{
    public TencentLocationSourceAdapter(LocationSource ts) {
        super(ts);
    }

    @Override
    public void activate(final IOnLocationChangedListenerTarget onLocationChangedListener) {
        getTarget().activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each update gets its own TencentLocationAdapter wrapper around the SDK Location.
                onLocationChangedListener.onLocationChanged(new TencentLocationAdapter(location));
            }
        });
    }

    @Override
    public void deactivate() {
        getTarget().deactivate();
    }
}
