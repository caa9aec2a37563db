/*
 * Builds AMap LatLngBounds from two neutral points. mLatLngBounds stays null until include runs,
 * so camera updates that unwrap these bounds need include called first.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILatLngBoundsTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.amap.api.maps.model.LatLngBounds;

public class AmapLatLngBoundsAdapter implements ILatLngBoundsTarget{
    private LatLngBounds mLatLngBounds;

    public LatLngBounds getLatLngBounds() {
        return mLatLngBounds;
    }

    @Override
    public AmapLatLngBoundsAdapter include(ILatLngTarget iLatLngTarget, ILatLngTarget iLatLngTarget1) {
        // Each call builds fresh bounds from exactly these two points and discards any earlier
        // bounds. Both arguments must be AmapLatLngAdapter instances.
        mLatLngBounds = new LatLngBounds.Builder()
            .include(((AmapLatLngAdapter)iLatLngTarget).getLatLng())
            .include(((AmapLatLngAdapter)iLatLngTarget1).getLatLng())
            .build();
        return this;
    }
}
