/*
 * Wraps an AMap RegeocodeResult and exposes its address as an IRegeocodeAddressTarget.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IRegeocodeAddressTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeResultTarget;

import com.amap.api.services.geocoder.RegeocodeResult;

public class AmapRegeocodeResultAdapter implements IRegeocodeResultTarget {

    private RegeocodeResult mRegeocodeResult;

    public AmapRegeocodeResultAdapter(RegeocodeResult mRegeocodeResult) {
        this.mRegeocodeResult = mRegeocodeResult;
    }

    @Override
    public IRegeocodeAddressTarget getRegeocodeAddress() {
        // Builds a new adapter on each call, so two calls return different wrappers around the
        // same address.
        return new AmapRegeocodeAddressAdapter(mRegeocodeResult.getRegeocodeAddress());
    }
}
