/*
 * Implements the my-location style builder with setters that each return this without storing or
 * forwarding their argument, so chained calls succeed and leave no state behind.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;
import client.xfzd.com.freamworklibs.map.IMyLocationStyleTarget;

public class TencentMyLocationStyleAdapter implements IMyLocationStyleTarget {
    @Override
    public IMyLocationStyleTarget strokeWidth(float width) {
        return this;
    }

    @Override
    public IMyLocationStyleTarget strokeColor(int color) {
        return this;
    }

    @Override
    public IMyLocationStyleTarget radiusFillColor(int color) {
        return this;
    }

    @Override
    public IMyLocationStyleTarget myLocationIcon(IBitmapDescriptorTarget icon) {
        return this;
    }
}
