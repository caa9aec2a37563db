/*
 * Wraps an AMap RegeocodeAddress as an IRegeocodeAddressTarget. Each getter reads straight from
 * the wrapped address, and POIs are converted by the inherited AmapAdaptee helper.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeAddressTarget;

import com.amap.api.services.geocoder.RegeocodeAddress;

import java.util.List;

public class AmapRegeocodeAddressAdapter extends AmapAdaptee implements IRegeocodeAddressTarget {

    public RegeocodeAddress mRegeocodeAddress;

    /**
     * The address must be non-null, because every getter calls it directly.
     */
    public AmapRegeocodeAddressAdapter(RegeocodeAddress mRegeocodeAddress) {
        this.mRegeocodeAddress = mRegeocodeAddress;
    }


    @Override
    public List<IPoiItemTarget> getPois() {
        return super.listListPoiItemtoListIPoiItemTarget(mRegeocodeAddress.getPois());
    }

    @Override
    public String getFormatAddress() {
        return mRegeocodeAddress.getFormatAddress();
    }

    @Override
    public String getCityCode() {
        return mRegeocodeAddress.getCityCode();
    }

    @Override
    public String getProvince() {
        return mRegeocodeAddress.getProvince();
    }
}
