/*
 * Gives the same view as AmapPoiItemAdapter, but over PoiItemV2, the item type of the V2 search
 * used by AmapPoiSearchAdapter. The getters delegate to the SDK item, and getLatLonPoint wraps the
 * coordinate anew on each call.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;

import com.amap.api.services.core.PoiItemV2;

public class AmapPoiItemAdapterV2 implements IPoiItemTarget {

    private PoiItemV2 mPoiItem;

    public AmapPoiItemAdapterV2(PoiItemV2 poiItem) {
        mPoiItem = poiItem;
    }

    @Override
    public String getTitle() {
        return mPoiItem.getTitle();
    }

    @Override
    public String getSnippet() {
        return mPoiItem.getSnippet();
    }

    @Override
    public String getCityCode() {
        return mPoiItem.getCityCode();
    }

    @Override
    public ILatLonPointTarget getLatLonPoint() {
        // Each call returns a distinct wrapper object over the item's point.
        return new AmapLatLonPointTargetAdapter(mPoiItem.getLatLonPoint());
    }
}
