// Stand-in for the old AMap search SDK's com.amap.api.services.poisearch.PoiItemDetail (gone from
// the served search SDK): a POI with details, over the served PoiItem.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(String id, LatLonPoint point, String title, String snippet) {
        super(id, point, title, snippet);
    }
}
