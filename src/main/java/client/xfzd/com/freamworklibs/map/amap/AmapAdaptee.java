/*
 * Supplies protected helpers that convert between lists of provider-neutral targets and lists of
 * AMap SDK objects. AMap adapters can extend it to reuse the conversions. Every helper builds a
 * new ArrayList and keeps the input order.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.INaviLatLngTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.List;

public class AmapAdaptee {
    /**
     * Unwraps each element by casting it to AmapNaviLatLngAdapter, so a list holding any other
     * ILatLngTarget implementation throws ClassCastException. A null list yields an empty list
     * instead of failing.
     */
    protected List<NaviLatLng> listNaviLatLngTargetToNaviLatLng(List<INaviLatLngTarget> list){
        List<NaviLatLng> list1 = new ArrayList<>();
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                list1.add(((AmapNaviLatLngAdapter) list.get(i)).getNaviLatLng());
            }
        }
        return list1;
    }
    /**
     * Wraps each PoiItem in a new AmapPoiItemAdapter. Unlike the NaviLatLng helper there is no
     * null check, so a null list throws NullPointerException at the for-each loop.
     */
    protected List<IPoiItemTarget> listListPoiItemtoListIPoiItemTarget(List<PoiItem> list){
        List<IPoiItemTarget> poiItemTargets = new ArrayList<>();
        for (PoiItem poiItem : list){
            poiItemTargets.add(new AmapPoiItemAdapter(poiItem));
        }
        return poiItemTargets;
    }
    /**
     * Same conversion as the method above, but for PoiItemV2 results wrapped in
     * AmapPoiItemAdapterV2. It also requires a non-null list.
     */
    protected List<IPoiItemTarget> listListPoiItemtoListIPoiItemTargetV2(List<PoiItemV2> list){
        List<IPoiItemTarget> poiItemTargets = new ArrayList<>();
        for (PoiItemV2 poiItem : list){
            poiItemTargets.add(new AmapPoiItemAdapterV2(poiItem));
        }
        return poiItemTargets;
    }
}
