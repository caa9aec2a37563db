/*
 * Wraps a Tencent LatLngBounds and extends it with two points, returning the result in a new
 * adapter.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILatLngBoundsTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class TencentLatLngBoundsAdapter extends AbsTencentAdapter<LatLngBounds> implements
        ILatLngBoundsTarget {

    public TencentLatLngBoundsAdapter(LatLngBounds latLngBounds) {
        super(latLngBounds);
    }

    public TencentLatLngBoundsAdapter() {
        // Starts from a builder with no points added.
        super(new LatLngBounds.Builder().build());
    }

    @Override
    public ILatLngBoundsTarget include(ILatLngTarget northeast, ILatLngTarget southwest) {

        TencentLatLngAdapter gaoDeLatLngAdapter = (TencentLatLngAdapter) northeast;
        TencentLatLngAdapter gaoDeLatLngAdapter1 = (TencentLatLngAdapter) southwest;
        // Both points must be TencentLatLngAdapter instances. The extended bounds come back in a
        // new adapter, which callers read from the return value.
        return new TencentLatLngBoundsAdapter(getTarget().including(gaoDeLatLngAdapter.getTarget())
                .including(gaoDeLatLngAdapter1.getTarget()));
    }

}
