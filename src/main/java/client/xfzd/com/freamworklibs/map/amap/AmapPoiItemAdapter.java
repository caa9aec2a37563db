/*
 * Presents an AMap point-of-interest item (PoiItem) as IPoiItemTarget. Title, snippet and city
 * code are delegated to the SDK item, and each getLatLonPoint call wraps the item's coordinate in
 * a new AmapLatLonPointTargetAdapter.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;

import com.amap.api.services.core.PoiItem;

public class AmapPoiItemAdapter implements IPoiItemTarget {

    private PoiItem mPoiItem;

    public AmapPoiItemAdapter(PoiItem poiItem) {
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
        return new AmapLatLonPointTargetAdapter(mPoiItem.getLatLonPoint());
    }
}
